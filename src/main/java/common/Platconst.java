package common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The sales channel and the settings that depend on it.
 */
public class Platconst {
	public static String platform;
	public static String tencentBuglyAppID;

	/** A string meta-data value of the application, or null when it is missing. */
	public static String getAppMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				return info.metaData.getString(key);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void initConfig(String channel) {
		// Every channel reports to the same Bugly app; the id is the vendor's to fill in.
		tencentBuglyAppID = "YOUR_BUGLY_APP_ID";
	}
}
