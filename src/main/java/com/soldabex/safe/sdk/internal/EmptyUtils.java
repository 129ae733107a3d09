/*
 * Null-or-empty checks for character sequences, arrays and collections. Each one tests for null
 * first, so length or isEmpty is never called on null.
 */
package com.soldabex.safe.sdk.internal;

import java.util.Collection;

/**
 * Simple empty check utils
 */

public final class EmptyUtils {

    public static boolean isEmpty(CharSequence text) {
        return isNull(text) || text.length() == 0;
    }

    public static boolean isArrayEmpty(Object[] array) {
        return isNull(array) || array.length == 0;
    }

    public static boolean isCollectionEmpty(Collection<?> c) {
        return isNull(c) || c.isEmpty();
    }

    public static boolean isNull(Object object) {
        return object == null;
    }

}
