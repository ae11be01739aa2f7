package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

/** Stand-in for the Mi game SDK's login callback (see MiCommplatform). */
public interface OnLoginProcessListener
{
	void finishLoginProcess(int code, MiAccountInfo accountInfo);
}
