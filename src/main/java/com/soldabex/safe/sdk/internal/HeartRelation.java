/*
 * Three fixed family relations; ContactGroups uses each key in flag keys and backgroundUrl, and
 * each display name as a placeholder contact's nickname.
 */
package com.soldabex.safe.sdk.internal;

public enum HeartRelation {
    Father("father", "爸爸"),
    Mother("mother", "妈妈"),
    Children("children", "孩子");

    private String key;
    private String displayName;

    HeartRelation(String key, String displayName) {
        this.key = key;
        this.displayName = displayName;
    }

    public String getKey() {
        return this.key;
    }

    public String getDisplayName() {
        return this.displayName;
    }
}
