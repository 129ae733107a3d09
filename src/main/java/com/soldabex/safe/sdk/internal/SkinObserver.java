package com.soldabex.safe.sdk.internal;

/**
 * Skin observer.
 */
public interface SkinObserver {
}
