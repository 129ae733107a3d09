package com.soldabex.safe.sdk.internal;

import android.app.Application;

public final class AppInitializer extends SdkCore {

    // initialized
    private boolean initialized;

    @Override
    public void release() {
        // Makes release run its setup once per instance. Later calls return at once.
        if (initialized) return;
        initialized = true;

        // 读取实例以触发SdkLifecycle的静态初始化
        SdkLifecycle lifecycle = SdkLifecycle.INSTANCE;
        SingleListenerHolder.setListener(new EnabledListener());
        ByteEncoder.init("ENCODER_KEY_PLACEHOLDER");
        SettingsStore.markLaunched();
        ConfigSync.fetchConfig();
        registerPush();
        // start module
        initModules();
    }

    /**
     * The JPush plugin gives the registration id sent at login; the handlers receive the
     * messages JPushReceiver dispatches (ConnectPushHandler the ones ConfirmConnectDialogActivity shows).
     */
    private void registerPush() {
        PushManager pushManager = PushManagerImpl.getInstance();
        pushManager.registerPlugin(new PushProvider());
        pushManager.registerHandler(new HeartAddressPushHandler());
        pushManager.registerHandler(new PermissionPushHandler());
        pushManager.registerHandler(new ConnectPushHandler());
        pushManager.init(getContext());
    }

    /**
     * Services are registered and dispatched by ServiceStarter before SdkStartup calls the
     * lifecycle's start.
     */
    private void initModules() {
        ServiceStarter.start();
        ShutdownDelegate.shutdown();
        SdkStartup.start();
        SettingsMigrator.migrateIfNeeded();
    }

    public static void start(Application application) {
        // Every call creates a new AppInitializer, so the guard in release is per instance.
        SdkCore.init(new AppInitializer(), application);
    }
}
