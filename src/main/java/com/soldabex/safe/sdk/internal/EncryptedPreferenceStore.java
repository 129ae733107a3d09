/*
 * Stores key-value pairs in private SharedPreferences, passing String values through CryptoHelper
 * on write and on read. Ints, booleans, floats, longs and string sets are stored as given. In both
 * directions the bytes are turned back into text with StringDecoder using UTF-8.
 */
package com.soldabex.safe.sdk.internal;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

class EncryptedPreferenceStore implements PreferenceStore {
    private static final String TAG = EncryptedPreferenceStore.class.getSimpleName();
    private static final Object lock = new Object();

    private SharedPreferences preferences;
    /**
     * Static, so all instances share one helper; each constructor replaces it under the class
     * lock.
     */
    private static CryptoHelper cryptoHelper;

    EncryptedPreferenceStore(Context context, String storeName) {
        this.preferences = context.getSharedPreferences(storeName, Context.MODE_PRIVATE);
        synchronized (lock) {
            cryptoHelper = new CryptoHelper(context);
        }
    }

    private String encrypt(String value) {
        // Empty strings skip encryption, and get likewise returns them without decrypting.
        if (value == null || value.length() == 0) {
            return value;
        }

        byte[] encrypted = cryptoHelper.encrypt(value.getBytes());

        return StringDecoder.decodeString(encrypted, "UTF-8");
    }

    private String decrypt(String value) {
        if (value == null || value.length() == 0) {
            return value;
        }

        byte[] decrypted = cryptoHelper.decrypt(value.getBytes());

        return StringDecoder.decodeString(decrypted, "UTF-8");
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T get(String key, T defaultValue) {
        T value = defaultValue;

        // The unchecked cast is not checked at this point; a stored type that differs from T
        // surfaces as a ClassCastException where the caller uses the result.
        T savedValue = (T) preferences.getAll().get(key);
        if (null != savedValue) {
            // Only String values are decrypted; values of other types come back exactly as stored.
            value = savedValue instanceof String ? (T) decrypt((String) savedValue) : savedValue;
        }

        return value;
    }

    @Override
    public <T> void put(String key, T value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Set) {
            // String sets are written without encryption.
            editor.putStringSet(key, (Set<String>) value);
        } else if (value instanceof String) {
            editor.putString(key, encrypt((String) value));
        }
        // A value of any other type, or a null value, writes nothing; apply saves asynchronously.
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
