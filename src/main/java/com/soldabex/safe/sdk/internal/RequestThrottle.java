/*
 * Remembers keys with timestamps in one process-wide LRU cache holding up to 500 entries. contains
 * checks presence only, so a key stays known until newer keys evict it, whatever its stored time.
 */
package com.soldabex.safe.sdk.internal;

import android.support.v4.util.LruCache;

public final class RequestThrottle {

    private static LruCache<String, Long> cache = new LruCache<>(500);

    /**
     * 保存指定key的时间戳
     */
    public static void putTimestamp(String key, long ts) {
        // Null or empty keys are ignored rather than stored.
        if (key == null || key.length() == 0) {
            return;
        }
        cache.put(key, ts);
    }

    /**
     * 判断缓存中是否存在指定key
     */
    public static boolean contains(String key) {
        if (key == null || key.length() == 0) {
            return false;
        }

        Long date = cache.get(key);
        if (date == null) {
            return false;
        }

        return true;
    }

}
