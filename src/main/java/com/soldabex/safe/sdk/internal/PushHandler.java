/*
 * Handler for push messages of chosen topics and types; equals is final and uses object identity.
 */
package com.soldabex.safe.sdk.internal;

public abstract class PushHandler {
	public abstract String[] getTopics();
	public abstract boolean isSupported(int type);
	public abstract void handle(String topic, int type, PushMessageTask task);

	@Override
	public final boolean equals(Object obj) {
		return super.equals(obj);
	}
}
