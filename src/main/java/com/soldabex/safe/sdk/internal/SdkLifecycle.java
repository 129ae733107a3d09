package com.soldabex.safe.sdk.internal;

abstract class SdkLifecycle {

    abstract void start();

    abstract void initServices();

    abstract void cleanup();

    abstract void stop();

    /**
     * Static fields initialize in text order, so this runs while instance is still null. instance
     * has no initializer, so the value set here is kept.
     */
    static final SdkLifecycle INSTANCE = createIfNeeds();

    private static SdkLifecycle instance;

    private static SdkLifecycle createIfNeeds() {
        if (instance == null) {
            // Sets up PlatformConfig as a side effect, so its getters work once this class is
            // initialized.
            PlatformConfig.setup(
                    new DefaultAppConfig()
                    , new DefaultPlatformInfo()
            );

            instance = new ProductionLifecycle();
        }
        return instance;
    }
}
