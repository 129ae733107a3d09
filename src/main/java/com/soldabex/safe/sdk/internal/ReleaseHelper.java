package com.soldabex.safe.sdk.internal;

final class ReleaseHelper {

    public static void release() {
        // Delegates to the lifecycle's stop, which does nothing in ProductionLifecycle.
        SdkLifecycle.INSTANCE.stop();
    }
}
