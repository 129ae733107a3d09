/*
 * Picks an encrypted or a plain PreferenceStore once, at construction, and forwards every call to
 * it unchanged.
 */
package com.soldabex.safe.sdk.internal;

import android.content.Context;

import java.util.Map;

final class SwitchablePreferenceStore implements PreferenceStore {
    private PreferenceStore store;

    SwitchablePreferenceStore(Context context, String name, boolean encrypted) {
        // For a given name, both kinds use the same SharedPreferences file, so strings written by
        // the encrypted store come back still encrypted when read through a plain store.
        if(encrypted) {
            store = new EncryptedPreferenceStore(context, name);
        } else {
            store = new PlainPreferenceStore(context, name);
        }
    }

    @Override
    public <T> T get(String key, T defaultValue) {
        return store.get(key, defaultValue);
    }

    @Override
    public <T> void put(String key, T value) {
        store.put(key, value);
    }

    @Override
    public void remove(String key) {
        store.remove(key);
    }

    @Override
    public void clear() {
        store.clear();
    }

    @Override
    public Map<String, ?> getAll() {
        return store.getAll();
    }
}
