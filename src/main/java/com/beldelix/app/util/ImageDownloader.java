/*
 * Fetches images by name on background tasks, reusing a non-empty local copy when one exists and
 * otherwise downloading to that path before decoding. Each request adds its name to loadingFiles,
 * which isLoading checks. onPostExecute reports the outcome to the listener and then removes the
 * name. The list overloads start one request per name, so each name gets its own task and
 * callback.
 */
package com.beldelix.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.socks.library.KLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class ImageDownloader {
    public interface OnImageDownloadListener {
        public void onImageDownloadOk(String fileName, Bitmap bitmap);

        public void onImageDownloadErr(String failFileName);
    }

    /**
     * A name requested twice appears twice, and each completion removes one copy, so isLoading
     * stays true until both finish.
     */
    private List<String> loadingFiles = new ArrayList<String>();

    public boolean isLoading(String fileName) {
        return loadingFiles.contains(fileName);
    }

    public void downLoadImage(final String fileName, final OnImageDownloadListener listener, final String urlPre) {
        downLoadImage(fileName, listener, urlPre, false);
    }

    public void downLoadImage(final String fileName, final OnImageDownloadListener listener, final String urlPre, final boolean ebook) {
        loadingFiles.add(fileName);
        new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Void... params) {
                Bitmap bitmap = null;
                File file = null;
                try {
                    if (TextUtils.isEmpty(fileName)) {
                        return null;
                    } else if (!TextUtils.isEmpty(fileName)) {
                        // 如果本地文件存在，直接读取。
                        String filepath;
                        // Ebook names keep their subfolders under IMAGE_EBOOK_PATH, while other
                        // names keep only the last segment, e.g. "a/b/c.png" is stored as
                        // IMAGE_PATH + "c.png".
                        if (ebook){
                            filepath = Utils.IMAGE_EBOOK_PATH + fileName;
                        }else {
                            String[] tempNames = fileName.split("/");
                            filepath = Utils.IMAGE_PATH + tempNames[tempNames.length-1];
                        }
                        file = new File(filepath);
                        // An ebook path that resolves outside the ebook folder, for example
                        // through "../", yields no bitmap and ends with the error callback.
                        if (ebook && !isInsideFolder(Utils.IMAGE_EBOOK_PATH, file)) {
                            file = null;
                            return null;
                        }
                        // A zero-length file is deleted and fetched again instead of being
                        // decoded.
                        if (file.exists()) {
                            if (file.length() > 0)
                                return BitmapFactory.decodeFile(filepath);
                            else
                                file.delete();
                        }

                        // 保存文件
                        String urlStr = (urlPre == null ? "/" : urlPre) + fileName;
                        KLog.i("urlStr = "+urlStr);
                        URL url = new URL(urlStr);
                        URLConnection uc = url.openConnection();
                        InputStream is = uc.getInputStream();
                        try {
                            FileOutputStream fos = new FileOutputStream(file);
                            try {
                                byte[] b = new byte[1024 * 10];
                                int n;
                                // Copies in 10 KiB chunks until read returns 0 or -1.
                                while ((n = is.read(b)) > 0)
                                    fos.write(b, 0, n);
                            } finally {
                                fos.close();
                            }
                        } finally {
                            is.close();
                        }
                        bitmap = BitmapFactory.decodeFile(filepath);
                    } else {
                        listener.onImageDownloadErr(fileName);
                        return null;
                    }
                } catch (Exception e) {
                    // Any thrown failure, including one during a partial download, deletes the
                    // file so a later request does not decode a truncated copy. The bitmap stays
                    // null and the error callback runs.
                    e.printStackTrace();
                    if (file != null && file.exists())
                        file.delete();
                }

                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                if (result != null)
                    listener.onImageDownloadOk(fileName, result);
                else
                    listener.onImageDownloadErr(fileName);

                // Removed only after the callback, so isLoading still reports true inside it.
                loadingFiles.remove(fileName);
            }

        }.execute();
    }

    /**
     * Compares canonical paths, which resolve "..", and appends a separator so that a sibling such
     * as ebook2 is not taken as inside ebook. An IOException here falls to the catch in
     * doInBackground.
     */
    private static boolean isInsideFolder(String base, File file) throws IOException {
        String basePath = new File(base).getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }

    public void downLoadImageList(List<String> fileNames, OnImageDownloadListener listener) {
        for (String fileName : fileNames)
            downLoadImage(fileName, listener, null);
    }

    public void downLoadImageList(List<String> fileNames, OnImageDownloadListener listener, String urlPre) {
        for (String fileName : fileNames)
            downLoadImage(fileName, listener, urlPre);
    }

    public void downLoadImageList(List<String> fileNames, OnImageDownloadListener listener, String urlPre, boolean ebook) {
        for (String fileName : fileNames)
            downLoadImage(fileName, listener, urlPre, ebook);
    }
}
