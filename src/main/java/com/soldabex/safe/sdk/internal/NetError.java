package com.soldabex.safe.sdk.internal;

import com.android.volley.VolleyError;

/**
 * Failure of a request sent through the queue (Volley's VolleyError under the SDK's name).
 */
public class NetError extends VolleyError {

    public NetError() {
        super();
    }

    public NetError(String message) {
        super(message);
    }

    public NetError(Throwable cause) {
        super(cause);
    }

    /** Wraps a queue error, keeping its network response; the error is the cause. */
    public NetError(VolleyError error) {
        super(error.networkResponse);
        initCause(error);
    }

    /** The Volley error as a NetError, wrapped only when it is not one already. */
    static NetError of(VolleyError error) {
        return error instanceof NetError ? (NetError) error : new NetError(error);
    }
}
