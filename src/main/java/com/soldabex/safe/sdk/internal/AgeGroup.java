/*
 * Defines three age groups, each with a stable key and a display label. The lookups by key or by
 * label fall back to Other, or to Other's label, for empty or unmatched input, so they never
 * return null. toString returns the label, so an AgeGroup shown directly displays its label.
 */
package com.soldabex.safe.sdk.internal;

import android.text.TextUtils;

public enum AgeGroup {

    Elder("elder", "长辈"),//长辈
    Children("children", "子女"),//子女
    Other("other", "其他");//其他

    private String key;
    private String label;

    AgeGroup(String key, String label) {
        this.key = key;
        this.label = label;
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Matching is exact and case-sensitive. For example, labelForKey("children") gives Children's
     * label, while labelForKey("Children"), labelForKey(null) and labelForKey("x") all give
     * Other's label.
     */
    public static String labelForKey(String key) {
        return TextUtils.isEmpty(key) ? (Other.label)
                : (Elder.key.equals(key) ? Elder.label
                : (Children.key.equals(key) ? Children.label : Other.label));
    }

    @Override
    public String toString() {
        return label;
    }

    /**
     * 根据 label 获取
     */
    public static AgeGroup fromLabel(String label) {
        // Compares against the label text itself, not the key.
        return TextUtils.isEmpty(label) ? Other
                : (Elder.label.equals(label) ? Elder
                : (Children.label.equals(label) ? Children : Other));
    }

    /**
     * 根据 key 获取
     */
    public static AgeGroup fromKey(String key) {
        return TextUtils.isEmpty(key) ? Other
                : (Elder.key.equals(key) ? Elder
                : (Children.key.equals(key) ? Children : Other));
    }

}
