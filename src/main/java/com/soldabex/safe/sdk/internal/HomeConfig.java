package com.soldabex.safe.sdk.internal;

public final class HomeConfig {

    private HomeConfig() {

    }

    private static HomeConfig instance;
    /**
     * Reads from the home_config preference store.
     */
    private PreferenceStore prefs = PreferenceStore.create("home_config");

    /**
     * Created on first call, without synchronization.
     */
    public static HomeConfig getInstance() {

        if (instance == null) instance = new HomeConfig();
        return instance;
    }

    /**
     * 是否打开实时防护
     *
     * @return 是否打开，默认true
     */
    public boolean isRealTimeGuardEnabled() {

        // Defaults to true when the key has never been written.
        return prefs.getBoolean("PHONE_REAL_TIME_GUARD_FUNCTION_ENABLE", true);
    }

}
