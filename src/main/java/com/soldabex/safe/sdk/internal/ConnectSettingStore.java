/*
 * Static front for connection settings: string values and AgeGroup labels go into the
 * "ConnectSettingProvider" preference store, and a missing or empty setting falls back to the
 * contact name ContactsReader gives for that key.
 */
package com.soldabex.safe.sdk.internal;

import android.text.TextUtils;

public final class ConnectSettingStore {
    private static final PreferenceStore connectSettingCache = PreferenceStore.
            create("ConnectSettingProvider");
    /**
     * Built when the class loads, so SdkCore must already hold a context before this class is
     * first used.
     */
    private static final ContactsReader settingsStore = ContactsReader.getInstance(SdkCore.getInstance().getContext());

    public static void putConnectSetting(String settingName, String settingValue) {
        connectSettingCache.putString(settingName, settingValue);
    }

    public static String getConnectSetting(String settingName) {
        String valueFromCache = connectSettingCache.getString(settingName,"");
        if (TextUtils.isEmpty(valueFromCache)){
            return settingsStore.getContactName(settingName);
        } else {
            return valueFromCache;
        }

    }

    public static void putGroup(String name, AgeGroup group){
        // Group keys carry a "group" prefix, e.g. name "A" is stored under "groupA", apart from
        // plain settings.
        connectSettingCache.putString("group"+name,group.toString());
    }

    public static AgeGroup getGroup(String name) {
        String value = connectSettingCache.getString("group"+name,"");
        if (TextUtils.isEmpty(value)){
            return AgeGroup.Other;
        }

        return AgeGroup.fromLabel(value);
    }

}
