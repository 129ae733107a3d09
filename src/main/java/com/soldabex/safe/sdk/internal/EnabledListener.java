/*
 * Declares a SingleListenerHolder.Listener type with a static enabled flag that starts as false.
 */
package com.soldabex.safe.sdk.internal;

public final class EnabledListener implements SingleListenerHolder.Listener {
    private static boolean enabled = false;
}
