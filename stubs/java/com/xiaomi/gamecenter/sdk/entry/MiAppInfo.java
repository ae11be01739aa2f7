package com.xiaomi.gamecenter.sdk.entry;

/** Stand-in for the Mi game SDK's app registration (see MiCommplatform). */
public class MiAppInfo
{
	String appId, appKey;

	public void setAppId(String id)
	{
		appId = id;
	}

	public void setAppKey(String key)
	{
		appKey = key;
	}
}
