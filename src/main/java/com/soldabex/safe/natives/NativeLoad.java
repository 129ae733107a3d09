/*
 * Declares the native entry point load, taking a Context and an int, plus two private helpers: one
 * throws LoadException and one does nothing.
 */
package com.soldabex.safe.natives;

import android.content.Context;

import com.soldabex.safe.sdk.internal.LoadException;

public final class NativeLoad {
    public static native void load(Context context, int ver);

    private static void fail(final String... libs) {
        throw new LoadException();
    }

    private static void ignore(final String... libs) {
    }
}
