package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

/**
 * Stand-in for the Mi game SDK, which no registry serves; not the SDK itself. Its login signs the
 * user in with an account that it keeps (code 0); its payment answers unpaid (-18003). Only a
 * test's own call may make the login answer cancelled (-12) or failed (-102), or a payment paid (0).
 */
public class MiCommplatform
{
	private static MiCommplatform instance = new MiCommplatform();
	MiAccountInfo account;
	int loginResult = 0;
	boolean paid = false;

	public static void Init(Context context, MiAppInfo info)
	{
		// nothing to set up in the stand-in
	}

	public static MiCommplatform getInstance()
	{
		return instance;
	}

	public void miLogin(Activity activity, final OnLoginProcessListener listener)
	{
		final int code = loginResult;
		if (code == 0 && account == null)
		{
			account = new MiAccountInfo(System.currentTimeMillis());
		}
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				listener.finishLoginProcess(code, code == 0 ? account : null);
			}
		});
	}

	public void miUniPay(Activity activity, MiBuyInfo info, final OnPayProcessListener listener)
	{
		final int code = paid ? 0 : -18003;
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				listener.finishPayProcess(code);
			}
		});
	}

	/** For tests only: the code that the next logins answer (0, -12 or -102). */
	public void setLoginResultForTest(int code)
	{
		loginResult = code;
	}

	/** For tests only: whether payments answer paid. */
	public void setPaidForTest(boolean isPaid)
	{
		paid = isPaid;
	}
}
