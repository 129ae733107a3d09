package com.v2.clsdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

class ImageDownloader {
    private final String filePath;
    private final String url;

    public ImageDownloader(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
    }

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
        fileOutputStream.write(toByteArray);
        fileOutputStream.close();
        return true;
    }

    public boolean start() {
        boolean downloaded;
        try {
            URL url = new URL(this.url);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setDoInput(true);
            httpURLConnection.connect();
            saveBitmap(BitmapFactory.decodeStream(httpURLConnection.getInputStream()), this.filePath);
            downloaded = true;
        } catch (IOException e) {
            Log.info("FileDownloader", e, "FileDownloader start error");
            downloaded = false;
        }
        return downloaded;
    }
}
