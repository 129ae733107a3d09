package com.fenvavel.multidex.framework;

import android.app.Application;
import android.content.res.Resources;

/**
 * Process-wide static holders; both stay null until some other code assigns them.
 */
public class RuntimeArgs {
	/**
	 * The {@link Application} main dispatchApplication.
	 */
	public static Application androidApplication;
	/**
	 * The delegate Resource to load "ermu" resource.
	 */
	public static Resources delegateResources;
}
