/*
 * Wraps a click listener and drops clicks that arrive within 500 ms of the last accepted click
 * anywhere in the process, because lastClickTime is static. For example, after a click accepted at
 * 1000 ms, a click at 1400 ms is dropped and one at 1600 ms passes.
 */
package com.soldabex.safe.sdk.internal;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public final class DebouncedClickListener implements View.OnClickListener {
	private static long lastClickTime = 0;
	private View.OnClickListener listener;

	public DebouncedClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	public static boolean isFastClick() {
		long time = System.currentTimeMillis();
		if (Math.abs(time - lastClickTime) > 500) { // 大于500ms
			lastClickTime = time;
			return false;
		}
		return true;
	}

	@Override
	@Instrumented
	public void onClick(View view) {
		VdsAgent.onClick(this,view);
		if (!isFastClick()) {
			listener.onClick(view);
		}

	}
}
