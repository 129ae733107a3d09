/*
 * Stores bitmaps as JPEG files under the cache directory and reads them back, keeping decoded
 * bitmaps in ImageCache keyed by file path. saveBitmap and loadBitmap both turn a name into a path
 * through buildCachePath. saveBitmap runs SaveBitmapTask.saveToDisk directly on the caller's
 * thread; that writes the file and then caches the bitmap decoded from it. loadBitmap checks the
 * memory cache first and falls back to decoding the file, caching a successful decode so later
 * loads skip the disk.
 */
package com.soldabex.safe.sdk.internal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapCache {

    /**
     * Any exception thrown while writing or decoding is printed and swallowed, so callers get no
     * signal that the save did not happen.
     */
    public static void saveBitmap(String name, Bitmap bitmap) {
        String filePath = buildCachePath(name);

        CacheKey cacheKey = ImageCache.keyOf(filePath);
        try {
            SaveBitmapTask saveBitmapTask = new SaveBitmapTask(bitmap, filePath, cacheKey);
            saveBitmapTask.saveToDisk();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when buildCachePath gives null, which happens for an empty name or unmounted
     * storage. It also returns null when nothing decodes from the file at that path.
     */
    public static Bitmap loadBitmap(String name) {
        String filePath = buildCachePath(name);
        Bitmap bitmap = null;
        if (filePath != null) {
            if (filePath.length() > 0) {
                bitmap = ImageCache.get(ImageCache.keyOf(filePath));
            }
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeFile(filePath);
                if (bitmap != null) {
                    ImageCache.put(ImageCache.keyOf(filePath), bitmap);
                }
            }
        }
        return bitmap;
    }


    /**
     * 将图片保存至文件
     */
    private static void compressToFile(Bitmap bitmap, String file) {
        if (file != null) {
            File f = new File(file);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(f);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // Encodes at JPEG quality 60, so the saved image loses some detail and any
            // transparency, since JPEG has no alpha channel.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            try {
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Builds cacheDir/key and creates the directory on first use. It returns null for a null or
     * empty key, or when external storage is not MEDIA_MOUNTED. Example: key "home" gives
     * Constants.getCacheDir() followed by the separator and "home".
     */
    private static String buildCachePath(String key) {
        String path = null;
        if (!TextUtils.isEmpty(key)) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File cacheDir = new File(Constants.getCacheDir());
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                }
                path = cacheDir + File.separator + key;
            }
        }
        return path;
    }

    /**
     * Holds everything one save needs. doInBackground lets the task run through the BackgroundTask
     * path, while saveBitmap calls saveToDisk directly.
     */
    static final class SaveBitmapTask extends BackgroundTask {

        private Bitmap bitmap;

        private String filePath;

        private CacheKey cacheKey;

        @Override
        protected Object doInBackground() throws Exception {
            return saveToDisk();
        }


        SaveBitmapTask(Bitmap bitmap, String filePath, CacheKey cacheKey) {
            this.bitmap = bitmap;
            this.filePath = filePath;
            this.cacheKey = cacheKey;
        }

        protected Boolean saveToDisk() throws Exception {
            compressToFile(bitmap, filePath);
            // Caches the bitmap decoded back from the written file rather than the caller's
            // bitmap, so the cached copy matches what loadBitmap would read from disk.
            ImageCache.put(cacheKey, BitmapFactory.decodeFile(filePath));
            return false;
        }
    }
}
