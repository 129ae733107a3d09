package com.soldabex.safe.sdk.internal;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Base of the SDK's requests: a Volley Request whose errors reach a NetResponse.ErrorListener and
 * whose subclasses parse a RawResponse into a NetResponse.
 */
public abstract class NetRequest<T> extends Request<T> {

    public NetRequest(int method, String url, NetResponse.ErrorListener errorListener) {
        super(method, url, NetResponse.errorListener(errorListener));
    }

    /**
     * Timeout and retries come from the strategy; a retry it refuses ends the request.
     */
    public Request<?> setRetryPolicy(final RetryStrategy strategy) {
        return setRetryPolicy(new DefaultRetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return strategy.getTimeoutMs();
            }

            @Override
            public int getCurrentRetryCount() {
                return strategy.getRetryCount();
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                strategy.retry(NetError.of(error));
            }
        });
    }

    /**
     * Content-Type header of the body; getBodyContentType may return it.
     */
    public String contentTypeHeader() {
        return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
    }

    @Override
    protected final Response<T> parseNetworkResponse(NetworkResponse response) {
        return parseNetworkResponse(new RawResponse(response)).toResponse();
    }

    protected abstract NetResponse<T> parseNetworkResponse(RawResponse response);
}
