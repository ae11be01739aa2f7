package com.xiaomi.gamecenter.sdk.entry;

// PLACEHOLDER so that the tree compiles; the user-center issue replaces it.
public class MiAccountInfo {
	public long getUid() { return 0; }
}
