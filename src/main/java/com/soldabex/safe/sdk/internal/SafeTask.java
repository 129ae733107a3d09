package com.soldabex.safe.sdk.internal;

/**
 * A start-up job queued on TaskDispatcher.
 */
public interface SafeTask {
    void run();
}
