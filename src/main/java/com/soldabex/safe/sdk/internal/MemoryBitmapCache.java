/*
 * Keeps decoded bitmaps in a byte-bounded LRU and, on a miss, builds them through BitmapLoader
 * according to the key's type. get and put are synchronized on the singleton, and a freshly loaded
 * bitmap is stored before it is returned. A listener added to ListenerRegistry empties the LRU
 * when called, and the failure paths here and in BitmapLoader notify that registry.
 */
package com.soldabex.safe.sdk.internal;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

final class MemoryBitmapCache implements Cache<CacheKey, Bitmap> {
    protected static final MemoryBitmapCache INSTANCE = new MemoryBitmapCache();

    private long maxSize;
    private LruCache<CacheKey, Bitmap> lru;

    private MemoryBitmapCache() {
        // The budget in bytes is the smaller of 8 MiB and one eighth of the heap limit. A 32 MiB
        // heap gives 4 MiB, while a 256 MiB heap is capped at 8 MiB.
        maxSize = Math.min(8 * 1024 * 1024, Runtime.getRuntime().maxMemory() / 8);
        lru = new LruCache<CacheKey, Bitmap>((int) maxSize) {
            @Override
            protected int sizeOf(CacheKey key, Bitmap value) {
                return weigh(key, value);
            }

            @Override
            protected void entryRemoved(boolean evicted, CacheKey key, Bitmap oldValue, Bitmap newValue) {
                super.entryRemoved(evicted, key, oldValue, newValue);
            }

            protected int weigh(CacheKey key, Bitmap value) {
                // Weight is the pixel data size: a 100 by 100 ARGB_8888 bitmap has 400 bytes per
                // row times 100 rows, or 40,000 bytes.
                return value.getRowBytes() * value.getHeight();
            }
        };

        ListenerRegistry.getInstance().addListener(new Listener() {
            @Override
            public void onChanged() {
                MemoryBitmapCache.this.clear();
            }
        });
    }

    @Override
    public synchronized Bitmap get(CacheKey key) {
        Bitmap value = lru.get(key);

        // A recycled bitmap still held in the LRU counts as a miss and is reloaded.
        if (value == null || value.isRecycled()) {
            value = load(key, 0);
        }

        return value;
    }

    @Override
    public synchronized void put(CacheKey key, Bitmap value) {
        lru.put(key, value);
    }

    public void clear() {
        lru.evictAll();
    }

    private Bitmap load(CacheKey key, int tries) {
        Bitmap bitmap = null;

        // The counter bounds loading to two attempts. The first call passes 0 and the retry passes
        // 1; a call that reaches 2 stops immediately.
        if (tries == 2) {
            return null;
        }

        try {
            // Keys of any other type, such as UrlKey or an anonymous key, match no branch and
            // leave the result null.
            if (key instanceof CacheKeys.ApkPathKey) {
                CacheKeys.ApkPathKey k = (CacheKeys.ApkPathKey) key;
                bitmap = BitmapLoader.loadApkIcon(k.getApkPath());
            } else if (key instanceof CacheKeys.PackageNameKey) {
                CacheKeys.PackageNameKey k = (CacheKeys.PackageNameKey) key;
                bitmap = BitmapLoader.loadPackageIcon(k.getPackageName());
            } else if (key instanceof CacheKeys.PackageResourceKey) {
                CacheKeys.PackageResourceKey k = (CacheKeys.PackageResourceKey) key;
                bitmap = BitmapLoader.loadResourceBitmap(k.isAppScoped(), k.getName());
            } else if (key instanceof CacheKeys.SizedUrlKey) {
                CacheKeys.SizedUrlKey k = (CacheKeys.SizedUrlKey) key;
                bitmap = BitmapLoader.loadUrlBitmap(k);
            } else if (key instanceof CacheKeys.ContactKey) {
                CacheKeys.ContactKey k = (CacheKeys.ContactKey) key;
                bitmap = BitmapLoader.loadContactIcon(k.getKey());
            }

            if (bitmap != null) {
                // put reenters the monitor already held by the calling get, which Java monitors
                // permit.
                put(key, bitmap);
            }

            return bitmap;
        } catch (Throwable error) {
            // Any Throwable, including OutOfMemoryError, notifies the registry so this class's
            // listener clears the LRU, and a GC is requested before the retry.
            error.printStackTrace();
            ListenerRegistry.getInstance().notifyListeners();
            System.gc();
            // the retry only fills the cache; this call still yields null
            load(key, tries + 1);
            return null;
        }
    }
}
