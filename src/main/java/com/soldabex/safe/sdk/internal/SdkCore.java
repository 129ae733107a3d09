/*
 * Process-wide holder of the SDK's application context and a main-thread Handler. init must run
 * before getInstance, getContext or getStorage are used. It stores the instance, keeps the
 * application context behind a SoftReference and registers ActivityStack with the application.
 */
package com.soldabex.safe.sdk.internal;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.SoftReference;

public class SdkCore {
    private static SdkCore instance;
    private static SoftReference<Context> contextRef;

    private Handler handler;

    public SdkCore() {
        handler = new Handler(Looper.getMainLooper());
    }

    public void release() {

    }

    public Context getContext() {
        // Fails the check before init. Afterwards the SoftReference can still yield null once it
        // has been cleared.
        Preconditions.checkArgument(contextRef != null);
        return contextRef.get();
    }

    public Handler getHandler() {
        return handler;
    }

    public SkinResourceProvider getStorage() {
        // The skin provider is resolved afresh on every call from the current context.
        return SkinManager.getSkinContext(getContext());
    }

    protected static void init(SdkCore instance, Application application) {
        SdkCore.instance = instance;
        contextRef = new SoftReference<Context>(application.getApplicationContext());
        ActivityStack.getInstance().register(application);
    }

    public static SdkCore getInstance() {
        return instance;
    }
}
