package com.xiaomi.gamecenter.sdk;

// PLACEHOLDER so that the tree compiles; the user-center issue replaces it.
public interface OnPayProcessListener {
	void finishPayProcess(int code);
}
