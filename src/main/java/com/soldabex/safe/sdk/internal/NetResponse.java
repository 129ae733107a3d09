package com.soldabex.safe.sdk.internal;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Parsed result of a request: the value and its cache entry, or the error. Mirrors Volley's
 * Response, to which toResponse converts it.
 */
public final class NetResponse<T> {

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(NetError error);
    }

    public final T result;
    public final Cache.Entry cacheEntry;
    public final NetError error;

    private NetResponse(T result, Cache.Entry cacheEntry, NetError error) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = error;
    }

    public static <T> NetResponse<T> success(T result, Cache.Entry cacheEntry) {
        return new NetResponse<>(result, cacheEntry, null);
    }

    public static <T> NetResponse<T> error(NetError error) {
        return new NetResponse<>(null, null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }

    Response<T> toResponse() {
        return isSuccess() ? Response.success(result, cacheEntry) : Response.<T>error(error);
    }

    /** Volley listener that hands the value to a NetResponse listener. */
    static <T> Response.Listener<T> listener(final Listener<T> listener) {
        return new Response.Listener<T>() {
            @Override
            public void onResponse(T response) {
                listener.onResponse(response);
            }
        };
    }

    /** Volley error listener that hands a NetError to a NetResponse error listener. */
    static Response.ErrorListener errorListener(final ErrorListener listener) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onErrorResponse(NetError.of(error));
                }
            }
        };
    }
}
