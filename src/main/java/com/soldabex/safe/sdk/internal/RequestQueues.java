package com.soldabex.safe.sdk.internal;

import android.content.Context;

import com.android.volley.toolbox.Volley;

/**
 * Makes started request queues (Volley.newRequestQueue).
 */
public final class RequestQueues {

    public static NetRequestQueue newRequestQueue(Context context) {
        return new NetRequestQueue(Volley.newRequestQueue(context));
    }

    public static NetRequestQueue newRequestQueue(Context context, UrlConnectionStack stack) {
        return new NetRequestQueue(Volley.newRequestQueue(context, stack));
    }
}
