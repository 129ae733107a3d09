/*
 * Gives a 30-second timeout and no retries; retry rethrows the error wrapped in a new NetError,
 * which ends the attempt.
 */
package com.soldabex.safe.sdk.internal;

final class RetryPolicy implements RetryStrategy {
    @Override
    public int getTimeoutMs() {
        return 30000;
    }

    @Override
    public int getRetryCount() {
        return 0;
    }

    @Override
    public void retry(NetError error) throws NetError {
        throw new NetError(error);
    }
}
