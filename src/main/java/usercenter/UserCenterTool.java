/*
 * Shared user-center UI and storage. It keeps at most one progress dialog at a time in a static
 * field. It also inflates a simple dialog into a given parent view and saves strings in
 * preferences.
 */
package usercenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.cheerz.swkd1mi.R;

/**
 * 类说明：用户中心公用界面与存储
 */
public class UserCenterTool
{
	/**
	 * Shared by every caller, so showing a new dialog replaces whatever was shown before.
	 */
	static ProgressDialog commonProgress;

	public static void showCommonProgress(Context context, String title, String message, boolean cancelable,
			boolean touchOutside)
	{
		closeCommonProgress();
		commonProgress = ProgressDialog.show(context, title, message, true, cancelable);
		commonProgress.setCanceledOnTouchOutside(touchOutside);
	}

	public static void closeCommonProgress()
	{
		if (commonProgress != null)
		{
			commonProgress.dismiss();
			commonProgress = null;
		}
	}

	/**
	 * 功能：在 root 中加入一个提示框，按钮 R.id.btn_1 的点击交给 listener，由调用者移除提示框
	 */
	public static View createDialog(Context context, ViewGroup root, String title, String message, String btn1,
			String btn2, String btn3, View.OnClickListener listener)
	{
		// The view is inflated against root without attaching it, so it gets root's layout params.
		// It is then added here once.
		View dialog = LayoutInflater.from(context).inflate(R.layout.uc_dialog, root, false);
		((TextView)dialog.findViewById(R.id.dialog_title)).setText(title);
		((TextView)dialog.findViewById(R.id.dialog_message)).setText(message);
		Button button = (Button)dialog.findViewById(R.id.btn_1);
		button.setText(btn1);
		button.setOnClickListener(listener);
		root.addView(dialog);
		return dialog;
	}

	public static void setStringValueByKey(Activity activity, String key, String value)
	{
		// 与 swkdTools.setIntValueByKey 相同：每个键存在以键命名的文件中
		SharedPreferences.Editor editor = activity.getSharedPreferences(key, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		editor.commit();
	}
}
