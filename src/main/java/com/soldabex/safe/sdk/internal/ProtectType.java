/*
 * Kinds of protection log, each with a numeric code stored in the protect_type column and an empty
 * description.
 */
package com.soldabex.safe.sdk.internal;

public enum ProtectType {
    NETSAFE("", 0),//网络安全
    NETPLAN("", 1),
    SAFEADDRESS("", 2),
    SWINDLECALL("", 3),
    SWINDLESMS("", 4),
    NETMEAL("", 5),//  流量套餐
    TRAFFICSAFE("", 6),//  流量安全
    SPAMSMS("", 7),
    HARASSCALL("", 8),
    SUBMITLOG("", 9);
    private String description;
    private int code;

    private ProtectType(String description, int code) {
        this.description = description;
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Matches on ordinal, not code; the two agree because codes run 0 to 9 in declaration order,
     * and any other number gives null.
     */
    public static ProtectType fromCode(int code) {
        for (int i = 0, max = values().length; i < max; i++)
            if (values()[i].ordinal() == code)
                return values()[i];
        return null;
    }
}
