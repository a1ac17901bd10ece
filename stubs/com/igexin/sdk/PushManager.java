package com.igexin.sdk;

import android.content.Context;

/**
 * Stand-in for Getui's push SDK: the push service can't be had here, so registering does nothing.
 */
public class PushManager {

	private static final PushManager INSTANCE = new PushManager();

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
	}
}
