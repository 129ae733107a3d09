package com.soldabex.safe.sdk.internal;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class ContactGroups {
    private static final PreferenceStore initDataCache = PreferenceStore.create("HeartInitDataProvider");

    /**
     * Builds one placeholder contact per HeartRelation that is neither connected nor deleted. The
     * relation key is carried in backgroundUrl.
     */
    public static List<UserSettings> createInitialHearts() {
        List<UserSettings> contacts = new ArrayList<>();

        for (HeartRelation his : HeartRelation.values()) {
            if (his != null && !isMemberConnected(his.getKey()) && !isMemberDeleted(his.getKey())) {
                UserSettings hc = new UserSettings();
                hc.setVip(true);
                hc.setLoginType(3);
                hc.setUpdateTime(System.currentTimeMillis());
                hc.setUserPhone("1");
                hc.setUserName("我");
                hc.setUserNickname(his.getDisplayName());
                hc.setBackgroundUrl(his.getKey());
                contacts.add(hc);
            }
        }

        return contacts;
    }

    /**
     * Flags are stored under key plus suffix, for example "fathermemberDelete". An empty key
     * always reads false, but the mark methods don't check for it.
     */
    private static boolean isMemberDeleted(String phone) {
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
