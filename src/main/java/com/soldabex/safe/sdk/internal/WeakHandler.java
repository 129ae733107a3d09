/*
 * Keeps its target only through a WeakReference, so queued messages do not stop the target from
 * being garbage-collected. A callback registered in the constructor passes each message to
 * dispatchMessage, which looks up the target and returns early once it has been collected.
 */
package com.soldabex.safe.sdk.internal;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Holds only a weak reference to its target.
 */
public class WeakHandler<T> extends WeakHandlerHost {
    private WeakReference<T> weakRef;

    public WeakHandler(T referent) {
        super();
        weakRef = new WeakReference<T>(referent);
        setCallback(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                dispatchMessage(msg);
                return false;
            }
        });
    }

    private void dispatchMessage(Message message) {
        T target = weakRef.get();
        if (target == null) {
            return;
        }
    }
}
