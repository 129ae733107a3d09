package com.soldabex.safe.sdk.internal;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 图像加载器
 */
public final class ImageLoader {

    /**
     * Compresses the image at uri into the cache file on a background task, then posts the update
     * event on success. Failures are not reported.
     */
    public static void cacheImage(final String fileName, Uri uri) {

        // path is null when fileName is empty or external storage is not mounted. Nothing is then
        // written or cached.
        final String path = resolveCachePath(fileName);
        if (path == null) return;
        final CacheKey key = ImageCache.keyOf(path);

        try {
            BackgroundTask task = new CompressTask(uri, path, key);
            task.setCallback(new TaskCallback() {
                @Override
                public void onSuccess(Object result) {
                    Event event = new Event("heart_header_icon_success_or_new_msg");
                    EventBus.getInstance().post(event);
                }

                @Override
                public void onFailure(Throwable throwable) {

                }
            });
            // Exceptions from creating or submitting the task are only logged.
            TaskManager.getDefault().execute(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Bitmap loadBitmap(String fileName) {

        // An empty name or unmounted storage gives null.
        if (fileName == null || fileName.length() == 0) return null;
        Bitmap bitmap = null;
        String cachePath = resolveCachePath(fileName);
        if (cachePath == null) return null;

        if (cachePath.length() > 0) {
            CacheKey key = ImageCache.keyOf(cachePath);
            bitmap = ImageCache.get(key);
        }

        // Falls back to decoding the cached file and caches the result. A missing or unreadable
        // file gives null and is not cached.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeFile(cachePath);
            if (bitmap != null) {
                ImageCache.put(ImageCache.keyOf(cachePath), bitmap);
            }
        }
        return bitmap;
    }

    private static String resolveCachePath(String fileName) {

        if (TextUtils.isEmpty(fileName)) return null;
        String result = null;
        String state = Environment.getExternalStorageState();
        // Only mounted external storage yields a path. The image directory is created when it is
        // absent.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File f = new File(Constants.getImageDir());
            if (!f.exists()) f.mkdirs();
            result = f + File.separator + fileName;
        }
        return result;
    }

    /**
     * No scheme or a file scheme uses the uri path as is. A content uri is looked up in the
     * MediaStore DATA column, and any other scheme gives null.
     */
    private static String resolveUriPath(Uri uri) {

        String result = null;
        if (uri == null) return null;
        String scheme = uri.getScheme();
        if (scheme == null) {
            result = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            result = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = SdkCore
                    .getInstance()
                    .getContext()
                    .getContentResolver()
                    .query(
                            uri,
                            new String[]{MediaStore.Images.ImageColumns.DATA},
                            null,
                            null,
                            null
                    );

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index >= 0) {
                        result = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return result;
    }

    private static void compressTo(Uri uri, String cache) {

        if (cache == null) return;
        String path = resolveUriPath(uri);
        if (TextUtils.isEmpty(path)) return;

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the dimensions and decodes no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(resolveUriPath(uri), options);

        options.inJustDecodeBounds = false;
        int w = options.outWidth;
        int h = options.outHeight;
        int targetWidth = 480;
        int targetHeight = 480;
        int scale = 1;
        // The longer side divided by 480, truncated. For example, 2000x1500 gives 2000 / 480 =
        // 4.16, so 4. Square images and images with sides of 480 or less keep 1.
        if (w > h && w > targetWidth) {
            scale = (int) (options.outWidth / (float) targetWidth);
        } else if (w < h && h > targetHeight) {
            scale = (int) (options.outHeight / (float) targetHeight);
        }
        if (scale <= 0) scale = 1;
        // The decoder applies this as a power of two rounded down, so 3 samples like 2.
        options.inSampleSize = scale;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inPurgeable = true;
        options.inInputShareable = true;
        // Re-encodes as JPEG at quality 80 into memory before the cache file is written.
        BitmapFactory.decodeFile(path, options).compress(Bitmap.CompressFormat.JPEG, 80, out);
        try {
            // The cache file is overwritten. Write errors are only logged.
            FileOutputStream fos = new FileOutputStream(cache);
            try {
                fos.write(out.toByteArray());
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs compressTo, then caches the decoded file under the key computed before the write.
     */
    static final class CompressTask extends BackgroundTask {

        private Uri uri;
        private String path;
        private CacheKey key;

        @Override
        protected Object doInBackground() throws Exception {

            return compressAndCache();
        }


        CompressTask(Uri uri, String path, CacheKey key) {

            this.uri = uri;
            this.path = path;
            this.key = key;
        }


        protected Boolean compressAndCache() throws Exception {

            compressTo(uri, path);
            // cache the compressed bitmap
            ImageCache.put(key, BitmapFactory.decodeFile(path));
            // Returns false whether or not the file was written.
            return false;
        }
    }

}
