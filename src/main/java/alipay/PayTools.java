package alipay;

import android.content.Context;

// PLACEHOLDER so that the tree compiles; the user-center issue replaces it.
public class PayTools {
	public static final String DOWNLOAD_SERVER_ROOT = "http://download.example/android/pay/";
	public static String[] readLongText(String text, boolean skipBlank) { return updateapk.CzUpdateUnity.readLongText(text, skipBlank); }
	public static void showAToast(Context context, String text, boolean isLong) { }
	public static void writeAllBuyRecord(Context context) { }
	public static void setRestartActivity(Context context) { }
}
