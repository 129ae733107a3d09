/*
 * Contract the delegate fragments drive: attach a context, build a root view, return it later and
 * clear cached views.
 */
package com.soldabex.safe.sdk.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * view 委托
 */
public interface ViewDelegate {

	View createView(LayoutInflater inflater);

	void attachContext(Context context);

	void clearViews();

	View getRootView();
}
