package com.xiaomi.gamecenter.sdk.entry;

// PLACEHOLDER so that the tree compiles; the user-center issue replaces it.
public class MiAppInfo {
	public void setAppId(String id) { }
	public void setAppKey(String key) { }
}
