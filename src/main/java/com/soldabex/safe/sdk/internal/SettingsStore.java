/*
 * Static accessors for the Settings preference store. They cover a registered flag, a first-launch
 * record, and the traffic query number and code strings.
 */
package com.soldabex.safe.sdk.internal;

public final class SettingsStore {

    private static PreferenceStore prefs
            = PreferenceStore.create("Settings");

    public static boolean isRegistered() {
        return prefs.getBoolean("settings_1.0.0.155960_registered", false);
    }

    public static void markRegistered() {
        prefs.putBoolean("settings_1.0.0.155960_registered", true);
    }

    public static void markLaunched() {
        // Only the first call records the launch time. Later calls see the flag and leave the
        // original timestamp untouched.
        boolean launched = prefs.getBoolean("settings_launched", false);
        if (!launched) {
            prefs.putBoolean("settings_launched", true);
            prefs.putLong("settings_first_launcher", System.currentTimeMillis());
        }
    }

    public static void setTrafficQueryNumber(String value) {
        prefs.putString("traffic_query_number", value);
    }

    public static void setTrafficQueryCode(String value) {
        prefs.putString("traffic_query_code", value);
    }

}
