/*
 * Shared helpers for the payment code. They split text into lines through CzUpdateUnity and show a
 * toast. They also store two flags through swkdTools: one records that all content was bought, and
 * one asks the main screen to restart so it loads the purchase. Each flag is written as the int 1
 * under its own key.
 */
package alipay;

import android.content.Context;
import android.widget.Toast;

import caldaro.swkdTools;
import updateapk.CzUpdateUnity;

/**
 * 类说明：支付公用工具
 */
public class PayTools
{
	public static final String DOWNLOAD_SERVER_ROOT = "http://download.example/android/pay/";

	public static String[] readLongText(String text, boolean skipBlank)
	{
		return CzUpdateUnity.readLongText(text, skipBlank);
	}

	public static void showAToast(Context context, String text, boolean isLong)
	{
		Toast.makeText(context, text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	/**
	 * 功能：记录已购买全部内容
	 */
	public static void writeAllBuyRecord(Context context)
	{
		swkdTools.setIntValueByKey(context, "all_buy_record", 1);
	}

	/**
	 * 功能：标记主界面需要重新启动以载入购买内容
	 */
	public static void setRestartActivity(Context context)
	{
		swkdTools.setIntValueByKey(context, "restart_activity", 1);
	}
}
