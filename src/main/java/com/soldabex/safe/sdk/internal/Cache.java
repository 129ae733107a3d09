/*
 * Minimal key-value contract implemented by the memory and disk bitmap caches.
 */
package com.soldabex.safe.sdk.internal;

interface Cache<K, V> {
    void put(K key, V value);

    V get(K key);
}
