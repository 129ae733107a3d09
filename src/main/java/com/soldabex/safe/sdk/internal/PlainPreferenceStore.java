/*
 * Stores key-value pairs in private SharedPreferences exactly as given, with no encryption;
 * EncryptedPreferenceStore follows the same type rules but transforms strings.
 */
package com.soldabex.safe.sdk.internal;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

final class PlainPreferenceStore implements PreferenceStore {
    private static final String TAG = EncryptedPreferenceStore.class.getSimpleName();

    private SharedPreferences preferences;

    PlainPreferenceStore(Context context, String storeName) {
        this.preferences = context.getSharedPreferences(storeName, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T get(String key, T defaultValue) {
        T value = defaultValue;

        // The whole map is fetched on every get and absent keys give defaultValue. A stored value
        // of a type other than T fails with ClassCastException only where the caller uses it.
        T savedValue = (T) preferences.getAll().get(key);
        if(null != savedValue) {
            value = savedValue;
        }

        return value;
    }

    @Override
    public <T> void put(String key, T value) {
        SharedPreferences.Editor editor = preferences.edit();
        // Types are tested in this order. A Double, any other type, or null matches none of them,
        // so nothing is written, though apply still runs.
        if(value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if(value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if(value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if(value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if(value instanceof Set) {
            editor.putStringSet(key, (Set<String>) value);
        } else if(value instanceof String) {
            editor.putString(key, (String) value);
        }
        // apply writes to disk asynchronously, while the in-memory values are visible to get at
        // once.
        editor.apply();
    }

    @Override
    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    @Override
    public void clear() {
        preferences.edit().clear().apply();
    }

    @Override
    public Map<String, ?> getAll() {
        return preferences.getAll();
    }
}
