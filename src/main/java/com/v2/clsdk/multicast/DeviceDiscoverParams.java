package com.v2.clsdk.multicast;

import android.content.Context;

/**
 * What a LAN discovery needs: a context and how long to listen, in milliseconds.
 */
public class DeviceDiscoverParams {
	private final Context context;
	private final long timeoutMs;

	public DeviceDiscoverParams(Context context, long timeoutMs) {
		this.context = context;
		this.timeoutMs = timeoutMs;
	}

	public Context getContext() {
		return context;
	}

	public long getTimeoutMs() {
		return timeoutMs;
	}
}
