/*
 * Holds permission name strings as constants in a nested permission class, so code can refer to
 * them by field.
 */
package com.unicom.wohome;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.unicom.wohome.permission.JPUSH_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.unicom.wohome.permission.MIPUSH_RECEIVE";
        public static final String wohome = "getui.permission.GetuiService.com.unicom.wohome";
    }
}
