package usercenter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

// PLACEHOLDER so that the tree compiles; the user-center issue replaces it.
public class UserCenterTool {
	public static void showCommonProgress(Context context, String title, String message, boolean cancelable, boolean touchOutside) { }
	public static void closeCommonProgress() { }
	public static View createDialog(Context context, ViewGroup root, String title, String message, String btn1, String btn2, String btn3, View.OnClickListener listener) { return null; }
	public static void setStringValueByKey(Activity activity, String key, String value) { }
}
