package com.soldabex.safe.sdk.internal;

import android.text.TextUtils;

/**
 * Safety features that a protected user can grant to a follower.
 */
public enum SafetyFeature {
    /** Fraud reminder. */
    ReceiveFraudReminder("swindleWarn", "接收我的诈骗提醒"),

    /** Internet safety state. */
    KnowNetSafeState("lookeNetworkContent", "了解我的上网安全状态"),

    /** Help plan internet. */
    ArrangeNet("networkController", "帮我规划上网"),

    /** View location. */
    SeeLocation("lookPlace", "查看我的位置"),

    /** View traffic. */
    SeeTraffic("lookFlow", "查看我的流量套餐");

    private String label;
    private String key;

    /**
     * The key comes first, then the label, which is the reverse of the field order.
     */
    SafetyFeature(String key, String label) {
        this.key = key;
        this.label = label;
    }

    /**
     * Returns the human-readable label of the feature.
     *
     * @return label
     */
    public String getLabel() {
        return this.label;
    }

    /**
     * Returns the key of the feature.
     *
     * @return key
     */
    public String getKey() {
        return this.key;
    }

    /**
     * Returns the human-readable label for a feature key.
     *
     * @param key the feature key.
     * @return human-readable label
     */
    public static String labelForKey(String key) {
        // Null or empty keys give an empty string. Any other unknown key gives the catch-all
        // label.
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        // A new constant needs its own branch here, or its key falls through to the catch-all
        // label.
        return key.equals(ReceiveFraudReminder.getKey()) ? ReceiveFraudReminder.getLabel() :
                key.equals(KnowNetSafeState.getKey()) ? KnowNetSafeState.getLabel() :
                        key.equals(ArrangeNet.getKey()) ? ArrangeNet.getLabel() :
                                key.equals(SeeLocation.getKey()) ? SeeLocation.getLabel() :
                                        key.equals(SeeTraffic.getKey()) ? SeeTraffic.getLabel() : "所有";
    }
}
