/*
 * Public facade over the shared MemoryBitmapCache. get and put reject null keys, and the factory
 * methods build the keys that cache understands.
 */
package com.soldabex.safe.sdk.internal;

import android.graphics.Bitmap;

public final class ImageCache {
    private static Cache<CacheKey, Bitmap> memoryCache = MemoryBitmapCache.INSTANCE;

    public static void put(CacheKey key, Bitmap bitmap) {
        Preconditions.checkArgument(key != null);
        memoryCache.put(key, bitmap);
    }

    public static Bitmap get(CacheKey key) {
        Preconditions.checkArgument(key != null);
        return memoryCache.get(key);
    }

    public static CacheKey keyOf(String url) {
        Preconditions.checkArgument(url != null);
        return new CacheKeys.UrlKey(url);
    }

    /**
     * The returned key loads through the disk cache and HttpClient at size 0 by 0, and reports the
     * result through callback.
     */
    public static CacheKey keyWithCallback(String url, BitmapCallback callback) {
        Preconditions.checkArgument(url != null);
        return new CacheKeys.SizedUrlKey(url, callback);
    }

    public static CacheKey nullableKeyOf(String contactId) {
        // Null or empty ids return null, which get and put then refuse.
        return contactId == null || contactId.length() == 0 ? null :
                new CacheKeys.ContactKey(contactId);
    }
}
