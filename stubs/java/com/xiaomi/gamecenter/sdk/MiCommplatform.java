package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

// PLACEHOLDER so that the tree compiles; the user-center issue replaces it.
public class MiCommplatform {
	private static MiCommplatform instance = new MiCommplatform();
	public static void Init(Context context, MiAppInfo info) { }
	public static MiCommplatform getInstance() { return instance; }
	public void miLogin(Activity activity, OnLoginProcessListener listener) { }
	public void miUniPay(Activity activity, MiBuyInfo info, OnPayProcessListener listener) { }
}
