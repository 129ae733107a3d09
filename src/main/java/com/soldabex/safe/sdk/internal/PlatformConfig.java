package com.soldabex.safe.sdk.internal;

public final class PlatformConfig {


    private final AppConfig config;
    private final PlatformInfo info;

    private PlatformConfig(AppConfig c, PlatformInfo i) {
        config = c;
        info = i;
    }

    /**
     * Stays null until setup, and both getters throw RuntimeException before then. A second setup
     * replaces both values.
     */
    private static PlatformConfig instance;

    public static AppConfig getConfig() {
        if (instance == null) {
            throw new RuntimeException("AppPlatformConfig must be setup.");
        }
        return instance.config;
    }

    public static void setup(AppConfig c, PlatformInfo i) {
        instance = new PlatformConfig(c, i);
    }

    public static PlatformInfo getInfo() {
        if (instance == null) throw new RuntimeException("AppPlatformConfig must be setup.");
        return instance.info;
    }
}
