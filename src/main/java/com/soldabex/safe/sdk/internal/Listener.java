/*
 * Callback without arguments that ListenerRegistry invokes on each notification.
 */
package com.soldabex.safe.sdk.internal;

/**
 * 监听者。
 */
public interface Listener {
    void onChanged();
}
