package com.soldabex.safe.sdk.internal;

/**
 * Entry found by a NumberResolver for a number.
 */
public final class CacheEntry {
}
