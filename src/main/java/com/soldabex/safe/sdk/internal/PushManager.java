/*
 * Contract for registering push plugins and handlers and dispatching a message by topic and type.
 */
package com.soldabex.safe.sdk.internal;

import android.content.Context;

public interface PushManager {
	void init(Context ctx);
	void registerPlugin(PushPlugin plugin);
	void registerHandler(PushHandler handler);
	void dispatch(String topic, int type, PushMessageTask task);
	String getPluginData(String name);
}
