package com.soldabex.safe.sdk.internal;

final class ShutdownDelegate {

    public static void shutdown() {
        // Forwards to ReleaseHelper.release, which calls SdkLifecycle.INSTANCE.stop.
        ReleaseHelper.release();
    }
}
