/*
 * Source data of a push message: raw JSON, type and content.
 */
package com.soldabex.safe.sdk.internal;

import org.json.JSONObject;

public interface PushPayload {
	JSONObject getJson();
	String getType();
	String getContent();
}
