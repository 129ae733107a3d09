/*
 * Plugin that is initialised with a context, found by name and supplies string data.
 */
package com.soldabex.safe.sdk.internal;

import android.content.Context;

public interface PushPlugin {
	void init(Context ctx);
	String getName();
	String getData(Context ctx);
}
