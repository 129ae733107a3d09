/*
 * Builds placeholder contacts for the family relations not yet set up, and records per-key flags
 * (connected, deleted, clicked) as booleans in the "HeartInitDataProvider" store. A relation whose
 * key has been marked connected or deleted is left out of later createInitialHearts results.
 */
package com.soldabex.safe.sdk.internal;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class ContactGroups {
    private static final PreferenceStore initDataCache = PreferenceStore.create("HeartInitDataProvider");

    public static List<UserSettings> createInitialHearts() {
        List<UserSettings> contacts = new ArrayList<>();

        for (HeartRelation relation : HeartRelation.values()) {
            // Each placeholder takes the relation's display name as nickname and carries its key
            // in backgroundUrl; e.g. once markMemberDeleted("father") has run, no Father entry is
            // built.
            if (relation != null && !isMemberConnected(relation.getKey()) && !isMemberDeleted(relation.getKey())) {
                UserSettings contact = new UserSettings();
                contact.setVip(true);
                contact.setLoginType(3);
                contact.setUpdateTime(System.currentTimeMillis());
                contact.setUserPhone("1");
                contact.setUserName("我");
                contact.setUserNickname(relation.getDisplayName());
                contact.setBackgroundUrl(relation.getKey());
                contacts.add(contact);
            }
        }

        return contacts;
    }

    private static boolean isMemberDeleted(String phone) {
        // Flag keys are the phone followed by a suffix, e.g. "fathermemberDelete"; a null or empty
        // phone reads as false without a lookup.
        return !TextUtils.isEmpty(phone) && initDataCache.getBoolean(phone + "memberDelete", false);
    }

    private static boolean isMemberConnected(String phone) {
        return !TextUtils.isEmpty(phone) && initDataCache.getBoolean(phone + "memberConnect", false);
    }

    public static boolean isMemberClicked(String phone) {
        return !TextUtils.isEmpty(phone) && initDataCache.getBoolean(phone + "memberClick", false);
    }

    public static void markMemberDeleted(String phone) {
        initDataCache.putBoolean(phone + "memberDelete", true);
    }

    public static void markMemberClicked(String phone) {
        initDataCache.putBoolean(phone + "memberClick", true);
    }

    public static void markMemberConnected(String phone) {
        initDataCache.putBoolean(phone + "memberConnect", true);
    }

}
