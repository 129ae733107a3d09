package com.soldabex.safe.sdk.internal;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

/**
 * The SDK's request queue, on a started Volley RequestQueue.
 */
public final class NetRequestQueue {

    private final RequestQueue queue;

    public NetRequestQueue(RequestQueue queue) {
        // The log settings in NetLog are set before the queue is made.
        NetLog.apply();
        this.queue = queue;
    }

    public <T> Request<T> add(Request<T> request) {
        return queue.add(request);
    }

    public void cancelAll(Object tag) {
        queue.cancelAll(tag);
    }
}
