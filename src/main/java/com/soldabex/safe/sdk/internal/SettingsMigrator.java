/*
 * Runs a one-time step per app version name: if the Settings flag for the current version is
 * unset, it flushes TaskQueue and then sets that flag.
 */
package com.soldabex.safe.sdk.internal;

public final class SettingsMigrator {
    public static void migrateIfNeeded() {
        if (!isMigrated()) {
            TaskQueue.getInstance().flush();
            markMigrated();
        }
    }

    private static boolean isMigrated() {
        // The flag key embeds the version name, so version 2.1 reads settings_2.1_compat, and any
        // new version name runs the step again.
        return PreferenceStore
                .create("Settings")
                .getBoolean("settings_" + PlatformConfig.getInfo().getVersionName() + "_compat", false);
    }

    private static void markMigrated() {
        PreferenceStore
                .create("Settings")
                .putBoolean("settings_" + PlatformConfig.getInfo().getVersionName() + "_compat", true);
    }
}
