package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CzHttpNetworkUtils {
	/** Seconds since the epoch, sent with the vendor's API calls. */
	public static long ts() {
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * @return -1 without a connected network, 1 (ConnectivityManager.TYPE_WIFI) on Wi-Fi, else the
	 *         network's type (0 for mobile)
	 */
	public static int checkNetworkInfo(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = connMgr.getActiveNetworkInfo();
		if (net == null || !net.isConnected()) {
			return -1;
		}
		return net.getType();
	}
}
