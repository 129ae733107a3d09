package com.soldabex.safe.sdk.internal;

/**
 * Start-up job queued by ProductionLifecycle. The push plugin and handlers are registered with
 * PushManagerImpl by AppInitializer before the lifecycle runs, so there is nothing left to set
 * up here.
 */
final class SdkInitializer implements SafeTask {

    @Override
    public void run() {
    }
}
