/*
 * Produces Bitmaps for the memory cache's loaders: icons of APK files and installed packages,
 * contact photos with a shared placeholder, skin drawables, and URL images backed by the disk
 * cache and HttpClient. Each loader gets a Drawable or Bitmap through the SdkCore context and,
 * where needed, rasterises it with drawableToBitmap. MemoryBitmapCache.load picks the loader from
 * the key type. URL loads also write back into both caches when the download result arrives.
 */
package com.soldabex.safe.sdk.internal;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

final class BitmapLoader {
    static Bitmap loadApkIcon(String apkPath) {
        // A null PackageInfo yields a null result.
        PackageInfo pkgInfo = PackageUtils.getArchivePackageInfo(
                SdkCore.getInstance().getContext(), apkPath, 0);
        Bitmap result = null;

        if (pkgInfo != null) {
            ApplicationInfo app = pkgInfo.applicationInfo;
            // Pointing both source dirs at the archive makes loadIcon read the icon from the APK
            // file itself.
            app.sourceDir = apkPath;
            app.publicSourceDir = apkPath;
            Drawable icon = app.loadIcon(SdkCore.getInstance().getContext().getPackageManager());
            result = drawableToBitmap(icon);
        }

        return result;
    }

    static Bitmap loadPackageIcon(String packageName) {
        Bitmap result = null;

        try {
            PackageManager pm = SdkCore.getInstance().getContext().getPackageManager();
            ApplicationInfo app = pm.getApplicationInfo(packageName, 0);
            Drawable icon = app.loadIcon(pm);
            result = drawableToBitmap(icon);
        } catch (PackageManager.NameNotFoundException ignore) {
            // unknown package: no icon
        }

        return result;
    }

    static Bitmap loadContactIcon(String contactId) {
        Bitmap picture = ContactsReader.getContactPhoto(
                SdkCore.getInstance().getContext(),
                contactId);
        // Without a contact photo, one placeholder bitmap is shared under the fixed key
        // contacts_default. It is rasterised only while that entry is absent from the memory
        // cache.
        if (picture == null) {
            CacheKey key = new CacheKey() {
                @Override
                public Object computeKey() {
                    return getKey();
                }

                public String getKey() {
                    return "contacts_default";
                }
            };
            // MemoryBitmapCache.load has no branch for this anonymous key, so a miss returns null
            // and the placeholder is drawn just below.
            picture = MemoryBitmapCache.INSTANCE.get(key);

            if (picture == null) {
                picture = drawableToBitmap(SdkCore.getInstance()
                        .getStorage().getDrawableValue("home_ic_my"));
                MemoryBitmapCache.INSTANCE.put(key, picture);
            }
        }

        return picture;
    }

    static Bitmap loadUrlBitmap(final CacheKeys.SizedUrlKey key) {
        final String url = key.getUrl();
        Bitmap bitmap = null;

        // A null or empty URL returns null without touching either cache.
        if (url != null && url.length() != 0) {
            bitmap = DiskBitmapCache.INSTANCE.get(url);

            if (bitmap == null) {
                // The download result reaches only TaskCallback and never updates the local
                // bitmap. A URL absent from the disk cache therefore returns null here, and the
                // caller learns of the image through its BitmapCallback.
                HttpClient.loadBitmap(url, key.getWidth(), key.getHeight(), new TaskCallback<Bitmap>() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        if (bitmap == null) {
                            return;
                        }

                        try {
                            // Memory is keyed by the sized key but disk by the bare URL, so every
                            // requested size of one URL shares a single disk file.
                            MemoryBitmapCache.INSTANCE.put(key, bitmap);
                            DiskBitmapCache.INSTANCE.put(url, bitmap);

                            if (key.getCallback() != null) {
                                // The callback is held weakly, so a listener that has already been
                                // collected is skipped.
                                final BitmapCallback callback = key.getCallback().get();
                                if (callback != null) {
                                    callback.onBitmapLoaded(url, bitmap);
                                }
                            }
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                            // An OutOfMemoryError while caching notifies the registry, whose
                            // listeners include the one MemoryBitmapCache adds to clear its
                            // entries.
                            ListenerRegistry.getInstance().notifyListeners();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        error.printStackTrace();

                        if (key.getCallback() != null) {
                            key.getCallback().get();
                        }
                    }
                });
            }
        }

        return bitmap;
    }

    static Bitmap loadResourceBitmap(boolean appScoped, String name) {
        // appScoped selects the default skin context; otherwise the current skin supplies the
        // drawable.
        final SkinResourceProvider context = appScoped ?
                SkinManager.getDefaultSkinContext(SdkCore.getInstance().getContext()) :
                SkinManager.getSkinContext(SdkCore.getInstance().getContext());
        return drawableToBitmap(context.getDrawableValue(name));
    }

    private static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else {
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();

            // Non-opaque drawables keep an alpha channel with ARGB_8888, four bytes per pixel.
            // Opaque ones use RGB_565 at two bytes per pixel.
            Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
            // The drawable must report a positive intrinsic size; createBitmap throws
            // IllegalArgumentException for zero or -1 dimensions.
            Bitmap bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, config);
            Canvas canvas = new Canvas(bitmap);
            // Bounds span the whole bitmap so the drawable fills it exactly when drawn.
            drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
            drawable.draw(canvas);
            return bitmap;
        }
    }
}
