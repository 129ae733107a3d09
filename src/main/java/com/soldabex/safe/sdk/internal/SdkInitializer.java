package com.soldabex.safe.sdk.internal;

/**
 * Registers the push plugin and the push handlers with PushManagerImpl and starts the plugins,
 * so that messages from JPushReceiver reach the handlers.
 */
final class SdkInitializer implements SafeTask {

    @Override
    public void run() {
        PushManager2 pushManager = PushManagerImpl.getInstance();
        pushManager.registerPlugin(new PushProvider());
        pushManager.registerHandler(new PermissionPushHandler());
        pushManager.registerHandler(new HeartAddressPushHandler());
        pushManager.init(SdkCore.getInstance().getContext());
    }
}
