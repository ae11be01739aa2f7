package network;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP GET off the UI thread. The listener gets the body (UTF-8), or null on failure, on the UI
 * thread; with a null listener the request is only sent.
 */
public class CzAndHttpGet extends AsyncTask<Void, Void, String> {
	Context context;
	CzAsyncHttpListener listener;
	String url;

	public CzAndHttpGet(Context context, CzAsyncHttpListener listener, String url) {
		this.context = context;
		this.listener = listener;
		this.url = url;
	}

	@Override
	protected String doInBackground(Void... params) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(30 * 1000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return readText(conn.getInputStream());
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** Reads the stream to its end as UTF-8 text and closes it. */
	public static String readText(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		while ((len = is.read(buf)) != -1) {
			bos.write(buf, 0, len);
		}
		is.close();
		return bos.toString("UTF-8");
	}

	@Override
	protected void onPostExecute(String result) {
		if (listener != null) {
			listener.onComplete(result);
		}
	}
}
