/* Stand-in for the GrowingIO analytics SDK's entry point (not served by any registry): analytics, so it records nothing. */
package com.growingio.android.sdk.collection;

import android.app.Application;

public class GrowingIO {
    private static final GrowingIO INSTANCE = new GrowingIO();

    public static GrowingIO startWithConfiguration(Application application, Configuration configuration) {
        return INSTANCE;
    }
}
