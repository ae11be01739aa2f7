package com.xiaomi.gamecenter.sdk;

/** Stand-in for the Mi game SDK's payment callback (see MiCommplatform). */
public interface OnPayProcessListener
{
	void finishPayProcess(int code);
}
