package com.soldabex.safe.sdk.internal;

final class ServiceStarter {

    public static void start() {
        // Tasks must be registered before runAll, so this order must be kept.
        SdkLifecycle.INSTANCE.initServices();
        TaskDispatcher.getInstance().runAll();
    }
}
