/*
 * Single-method contract that resolves a phone number string to a CacheEntry.
 */
package com.soldabex.safe.sdk.internal;

interface NumberResolver {
    CacheEntry resolve(String num);
}
