/*
 * Persists bitmaps as PNG files under an ImageCache folder in the app cache directory. Each file
 * is named by the MD5 helper's output for its key plus the .cache extension. Reads decode the
 * file, delete it when decoding fails, and refresh its modification time on success, so
 * lastModified tracks recent use. Writes first evict the least recently touched files when the
 * directory exceeds its size limit, then compress the bitmap into the file.
 */
package com.soldabex.safe.sdk.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Comparator;

final class DiskBitmapCache implements Cache<String, Bitmap> {
    public static final DiskBitmapCache INSTANCE = new DiskBitmapCache();

    private String extension = ".cache";

    @Override
    public Bitmap get(String key) {

        // Keys must be non-empty; both get and put apply this check.
        Preconditions.checkArgument(key != null && key.length() > 0);

        File file = new File(getCacheDir(), hashKey(key) + extension);
        Bitmap b = null;

        if (!file.exists()) {
            return null;
        }

        // A file that no longer decodes is removed, so later reads miss instead of failing again.
        b = BitmapFactory.decodeFile(file.getPath());

        if (b == null) {
            deleteFile(file);
        } else {
            // Refreshing lastModified moves the file to the back of the eviction order.
            touch(file);
        }

        return b;
    }

    @Override
    public void put(String key, Bitmap bitmap) {

        // A null bitmap returns before the key is even checked.
        if (bitmap == null) {
            return;
        }

        Preconditions.checkArgument(key != null && key.length() > 0);

        File cacheDir = getCacheDir();
        if (!cacheDir.exists()) {
            if (!cacheDir.mkdirs()) {
                return;
            }
        }

        // check if the cache is full (32 MB)
        if (FileUtils.getSize(cacheDir) > 33554432L) {
            // The size is measured before the new file is written, so the directory can end up
            // above the limit by that one file.
            evictOldest(cacheDir);
        }

        // save to cache dir
        try {
            File cachedFile = new File(cacheDir, hashKey(key) + extension);
            FileOutputStream out = new FileOutputStream(cachedFile);
            try {
                // PNG is lossless and ignores the quality argument, and it preserves alpha.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean evictOldest(File parentFile) {
        File[] files = parentFile.listFiles();

        if (files != null) {
            // rule: remove the oldest 40% files in directory
            int numEvictedFiles = (int) (files.length * 0.4 + 1);

            // numEvictedFiles is 40% of the file count plus one, truncated: 10 files give 5, 3
            // give 2 and 1 gives 1. At least one file is removed whenever any exist, and the count
            // never exceeds the array length.
            Arrays.sort(files, new Comparator<Object>() {
                @Override
                public int compare(Object o1, Object o2) {
                    File f1 = (File) o1;
                    File f2 = (File) o2;

                    return compareFiles(f1, f2);
                }

                public int compareFiles(File f1, File f2) {

                    // Ascending by lastModified, so the least recently written or read files come
                    // first.
                    if (f1.lastModified() > f2.lastModified())
                        return 1;
                    else if (f1.lastModified() < f2.lastModified())
                        return -1;
                    else
                        return 0;
                }
            });

            for (int i = 0; i < numEvictedFiles; i++) {
                File f = files[i];
                deleteFile(f);
            }
        }

        return true;
    }

    private String hashKey(String key) {
        // Hashing turns an arbitrary key such as a URL into a fixed-form file name.
        return HashUtils.md5(key.getBytes());
    }

    private void deleteFile(File file) {
        FileUtils.deleteRecursively(file);
    }

    private boolean touch(File file) {
        return file.setLastModified(System.currentTimeMillis());
    }

    private File getCacheDir() {
        Context context = SdkCore.getInstance().getContext();
        return new File(context.getCacheDir(), "ImageCache");
    }
}
