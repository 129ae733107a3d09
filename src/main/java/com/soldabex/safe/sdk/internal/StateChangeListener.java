/*
 * A single-method callback that receives online and offline counts and a changed flag.
 */
package com.soldabex.safe.sdk.internal;

public interface StateChangeListener {
    void onStateChanged(int online, int offline, boolean changed);
}
