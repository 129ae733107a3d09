package com.soldabex.safe.sdk.internal;

public final class Constants extends StoragePaths {

    public static char separator = '/';

    /**
     * Regex: first character is not one of #, |, ^, % or *, followed by at least six more
     * characters.
     */
    public static String pattern = "^[^#|^%|^*].{6,}";
}
