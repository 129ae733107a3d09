/*
 * Throws CheckFailedException when an argument check fails, using either a fixed message or the
 * given message passed through String.valueOf, so a null message becomes "null".
 */
package com.soldabex.safe.sdk.internal;

public final class Preconditions {
    
    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new CheckFailedException("pls check args...");
        }
    }


    public static void checkArgumentWithMessage(boolean expression, Object message) {
        if (!expression) {
            throw new CheckFailedException(String.valueOf(message));
        }
    }
}
