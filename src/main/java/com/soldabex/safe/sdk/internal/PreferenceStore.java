package com.soldabex.safe.sdk.internal;

import java.util.Map;

/**
 * Named key/value store over one private SharedPreferences file.
 */
public interface PreferenceStore {

    <T> T get(String key, T defaultValue);

    <T> void put(String key, T value);

    void remove(String key);

    void clear();

    Map<String, ?> getAll();

    default String getString(String key, String defaultValue) {
        return get(key, defaultValue);
    }

    default void putString(String key, String value) {
        put(key, value);
    }

    default boolean getBoolean(String key, boolean defaultValue) {
        return get(key, defaultValue);
    }

    default void putBoolean(String key, boolean value) {
        put(key, value);
    }

    default int getInt(String key, int defaultValue) {
        return get(key, defaultValue);
    }

    default void putInt(String key, int value) {
        put(key, value);
    }

    default long getLong(String key, long defaultValue) {
        return get(key, defaultValue);
    }

    default void putLong(String key, long value) {
        put(key, value);
    }

    /**
     * Opens the plain store of the given name in the SDK's application context.
     */
    static PreferenceStore create(String name) {
        return new SwitchablePreferenceStore(SdkCore.getInstance().getContext(), name, false);
    }
}
