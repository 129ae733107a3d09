package com.soldabex.safe.sdk.internal;

/**
 * Timeout and retry rule of a request (the shape of Volley's RetryPolicy).
 */
public interface RetryStrategy {

    int getTimeoutMs();

    int getRetryCount();

    /**
     * Called after a failed attempt; throwing ends the request with that error.
     */
    void retry(NetError error) throws NetError;
}
