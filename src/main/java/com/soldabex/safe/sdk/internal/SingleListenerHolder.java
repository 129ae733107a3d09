/*
 * Static slot for one Listener; each setListener call replaces the previous one, and null clears
 * it.
 */
package com.soldabex.safe.sdk.internal;

public final class SingleListenerHolder {
	public interface Listener {

	}

	private static Listener listener;

	public static void setListener(Listener listener) {
		SingleListenerHolder.listener = listener;
	}
}
