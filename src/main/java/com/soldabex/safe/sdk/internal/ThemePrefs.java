/*
 * Reads the saved skin file path and package name from the application context's private theme
 * preferences. Each getter returns null when nothing has been stored.
 */
package com.soldabex.safe.sdk.internal;

import android.content.Context;
import android.content.SharedPreferences;

public final class ThemePrefs {

    private static final String PREFERENCE_THEME = "theme";
    private static final String KEY_PACKAGE_NAME = "package_name";
    private static final String KEY_FILE_PATH = "file_path";

    public static String getFilePath(Context context) {
        Context app = context.getApplicationContext();
        SharedPreferences prefs
                = app.getSharedPreferences(PREFERENCE_THEME, Context.MODE_PRIVATE);
        return prefs.getString(KEY_FILE_PATH, null);
    }

    public static String getThemePackageName(Context context) {
        Context app = context.getApplicationContext();
        SharedPreferences prefs
                = app.getSharedPreferences(PREFERENCE_THEME, Context.MODE_PRIVATE);
        return prefs.getString(KEY_PACKAGE_NAME, null);
    }

}
