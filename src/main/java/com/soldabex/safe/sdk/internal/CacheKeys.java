/*
 * Defines the concrete keys whose types MemoryBitmapCache.load checks to choose a loader. Each
 * subclass stores its identifying data and returns a value from computeKey that drives equality.
 * The values are a package-qualified resource name, a package name, an APK path, a plain URL, a
 * URL combined with a requested size, or a contact id. Because CacheKey compares only these
 * values, two keys of different classes holding the same string count as the same cache entry.
 */
package com.soldabex.safe.sdk.internal;

import java.lang.ref.WeakReference;
import java.util.Locale;

final class CacheKeys {
    static final class PackageResourceKey extends CacheKey {
        private String name;
        private boolean useAppContext;

        @Override
        public Object computeKey() {
            return getKey();
        }

        public String getKey() {
            // The prefix package comes from the app context when useAppContext is set, otherwise
            // from the skin provider. For package p and name bg this gives key_p_bg.
            return useAppContext ?
                    "key_" + SdkCore.getInstance().getContext().getPackageName() + "_" + name :
                    "key_" + SdkCore.getInstance().getStorage().getPackageName() + "_" + name;
        }

        public boolean isAppScoped() {
            return useAppContext;
        }

        public String getName() {
            return name;
        }
    }

    static final class PackageNameKey extends CacheKey {
        private String packageName;

        @Override
        public Object computeKey() {
            return getKey();
        }

        public String getKey() {
            return packageName;
        }

        public String getPackageName() {
            return packageName;
        }

    }

    static final class ApkPathKey extends CacheKey {
        private String apkPath;

        @Override
        public Object computeKey() {
            return getKey();
        }

        public String getKey() {
            return apkPath;
        }

        public String getApkPath() {
            return apkPath;
        }
    }

    /**
     * MemoryBitmapCache.load has no branch for UrlKey, so entries under it come only from explicit
     * put calls.
     */
    static final class UrlKey extends CacheKey {
        private String url;

        @Override
        public Object computeKey() {
            return getKey();
        }

        UrlKey(String url) {
            this.url = url;
        }

        public String getKey() {
            return url;
        }
    }

    static final class SizedUrlKey extends CacheKey {
        private String url;
        /**
         * Held weakly so that a pending download does not keep the requesting listener reachable.
         */
        private WeakReference<BitmapCallback> callback;

        private int width;
        private int height;

        @Override
        public Object computeKey() {
            return getKey();
        }

        SizedUrlKey(String url, BitmapCallback callback) {
            // The short form requests size 0 by 0, so its key ends in _w_0_h_0.
            this(url, 0, 0, callback);
        }

        SizedUrlKey(String url, int width, int height, BitmapCallback callback) {
            this.url = url;
            this.callback = new WeakReference<>(callback);

            this.width = width;
            this.height = height;
        }

        public String getKey() {
            // Size is part of the identity. a.png at 100 by 50 yields a.png_w_100_h_50, distinct
            // from the 0 by 0 entry for the same URL.
            return String.format(Locale.getDefault(), "%s_w_%d_h_%d", url, width, height);
        }

        public String getUrl() {
            return url;
        }

        WeakReference<BitmapCallback> getCallback() {
            return callback;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    static final class ContactKey extends CacheKey {
        private String contactId;

        @Override
        public Object computeKey() {
            // getContactKey and getKey both return the contact id, so either one names the same
            // identity.
            return getContactKey();
        }

        ContactKey(String contactId) {
            this.contactId = contactId;
        }

        public String getKey() {
            return contactId;
        }

        public String getContactKey() {
            return contactId;
        }
    }
}
