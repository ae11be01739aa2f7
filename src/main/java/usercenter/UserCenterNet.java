/*
 * Sends account login and registration to the server with an HTTP GET, using func 1002 for login
 * and 1001 for register. It turns the reply into a message shown in hint_message and a result code
 * given to the callback. Both public methods share submit and differ only in func and the success
 * code.
 */
package usercenter;

import android.app.Activity;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import network.CzAndHttpGet;
import network.CzAsyncHttpListener;
import network.CzHttpNetworkUtils;

/**
 * 类说明：账号登录与注册（服务器应答 "1|消息" 为成功，"0|消息" 为失败）
 */
public class UserCenterNet
{
	static final String API_URL = "http://www.appvendor.example/api.aspx?func=";

	public interface CzPayUICallback
	{
		public void callFinish(int resultCode);
	}

	/**
	 * 功能：账号登录，成功时回调 1，否则回调 0
	 */
	public static void submitCheerzLogin(Activity activity, ViewGroup rootView, String userID, String password,
			TextView hint_message, EditText editUserId, EditText editPassword, CzPayUICallback callback)
	{
		submit(activity, "1002", userID, password, hint_message, 1, callback);
	}

	/**
	 * 功能：账号注册，成功时回调 2，否则回调 0
	 */
	public static void submitCheerzRegist(Activity activity, ViewGroup rootView, String userID, String password,
			TextView hint_message, CzPayUICallback callback)
	{
		submit(activity, "1001", userID, password, hint_message, 2, callback);
	}

	static void submit(Activity activity, String func, String userID, String password,
			final TextView hint_message, final int successCode, final CzPayUICallback callback)
	{
		// The user id and password are URL-encoded. ts is the current time in seconds.
		String url = API_URL + func + "&uid=" + Uri.encode(userID) + "&pwd=" + Uri.encode(password) + "&ts="
				+ CzHttpNetworkUtils.ts();
		new CzAndHttpGet(activity, new CzAsyncHttpListener()
		{
			@Override
			public void onComplete(String res)
			{
				// A null body means the request failed or the status was not 200.
				if (res == null)
				{
					hint_message.setText("网络连接失败，请检查网络");
					callback.callFinish(0);
					return;
				}
				// The limit of 2 keeps any "|" inside the message. For example, "1|ok" gives ["1",
				// "ok"]. A reply without "|" is shown whole, and it counts as success only if it
				// is exactly "1".
				String[] message = res.trim().split("\\|", 2);
				hint_message.setText(message[message.length - 1]);
				if (message[0].equals("1"))
				{
					callback.callFinish(successCode);
				}
				else
				{
					callback.callFinish(0);
				}
			}
		}, url).execute();
	}
}
