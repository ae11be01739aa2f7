package com.xiaomi.gamecenter.sdk.entry;

/** Stand-in for the Mi game SDK's signed-in account (see MiCommplatform). */
public class MiAccountInfo
{
	long uid;

	public MiAccountInfo(long uid)
	{
		this.uid = uid;
	}

	public long getUid()
	{
		return uid;
	}
}
