/*
 * Wraps a PushPayload and forwards its JSON, type and content getters; the payload must be
 * non-null before any getter is called.
 */
package com.soldabex.safe.sdk.internal;

import org.json.JSONObject;

public final class PushMessageTask {
	private PushPayload message;

	public JSONObject getJson() {
		return message.getJson();
	}

	public String getType() {
		return message.getType();
	}

	public String getContent() {
		return message.getContent();
	}

	public PushMessageTask(PushPayload message) {
		this.message = message;
	}
}
