/*
 * Downloads an image over an HTTP connection, decodes it to a Bitmap, and stores it at filePath
 * re-encoded as JPEG at quality 100, so the saved file is JPEG whatever format the server sent.
 */
package com.v2.clsdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class ImageDownloader {
    private final String filePath;
    private final String url;

    public ImageDownloader(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
    }

    /**
     * Encodes before touching the file system, then creates missing parent directories and
     * overwrites the file. It either returns true or throws IOException, and never returns false.
     */
    private boolean saveBitmap(Bitmap bitmap, String path) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        File file = new File(path);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] toByteArray = byteArrayOutputStream.toByteArray();
        if (!(file.getParentFile() == null || file.getParentFile().exists())) {
            file.getParentFile().mkdirs();
        }
        file.createNewFile();
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        try {
            fileOutputStream.write(toByteArray);
        } finally {
            fileOutputStream.close();
        }
        return true;
    }

    public boolean start() {
        boolean downloaded;
        HttpURLConnection httpURLConnection = null;
        InputStream inputStream = null;
        try {
            URL url = new URL(this.url);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setDoInput(true);
            httpURLConnection.connect();
            inputStream = httpURLConnection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            // A stream that BitmapFactory cannot decode gives a null bitmap, which is reported as
            // false without writing any file.
            downloaded = bitmap != null && saveBitmap(bitmap, this.filePath);
        } catch (IOException e) {
            Log.info("FileDownloader", e, "FileDownloader start error");
            downloaded = false;
        } finally {
            // The stream and the connection are released on every exit. A failure while closing
            // the stream is ignored so that the disconnect still runs.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return downloaded;
    }
}
