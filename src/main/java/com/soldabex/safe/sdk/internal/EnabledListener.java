package com.soldabex.safe.sdk.internal;

public final class EnabledListener implements ListenerRegistry2.Listener {
    private static boolean enabled = false;
}
