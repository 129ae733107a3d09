/* Stand-in for the Huawei HMS argument checks (not served by any registry) that com.huawei.hms.update.d.e calls. */
package com.huawei.hms.a;

public final class a_2 {

    /** Checks an argument: a null one throws NullPointerException with the message. */
    public static void a(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
    }

    /** Checks a state: a null one throws IllegalStateException with the message. */
    public static void b(Object value, String message) {
        if (value == null) {
            throw new IllegalStateException(message);
        }
    }
}
