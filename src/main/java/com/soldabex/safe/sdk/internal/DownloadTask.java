/*
 * Downloads one URL with an HTTP GET into directory/fileName on a background thread and reports
 * either the saved path or a DownloadException to a FileCallback. onPreExecute removes any earlier
 * copy. doInBackground streams the body to disk and returns the file path, or null on any failure.
 * onPostExecute turns that result into success or failure.
 */
package com.soldabex.safe.sdk.internal;

import android.os.AsyncTask;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * AsyncTask that download file from server
 *
 */
public final class DownloadTask extends AsyncTask<Void, Integer, String> {

    private String url;
    /**
     * Expected byte count, used only for progress; zero or a negative value turns progress updates
     * off.
     */
    private long totalLength;

    private String directory;
    private String fileName;
    private FileCallback<String> callback;

    public DownloadTask(String url, long length, String directory, String fileName, FileCallback<String> callback) {
        this.callback = callback;
        this.totalLength = length;
        this.url = url;
        this.directory = directory;
        this.fileName = fileName;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        File file = new File(directory, fileName);
        if (file.exists()) {
            // If the old file cannot be deleted now, it is marked for deletion when the VM exits.
            // The new FileOutputStream truncates the same path anyway.
            if (!file.delete()) {
                file.deleteOnExit();
            }
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        String outputPath = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        OutputStream os = null;
        try {
            URL httpUrl = new URL(url);
            conn = (HttpURLConnection) httpUrl.openConnection();
            conn.setReadTimeout(5000);
            conn.setDoInput(true);
            conn.setRequestMethod("GET");
            int code = conn.getResponseCode();
            // Only a 200 response is written to disk. Any other status leaves outputPath null,
            // which handleResult reports as a failure.
            if (code == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();       // get input stream
                File outputDir = new File(directory);
                boolean dirReady = true;
                if (!outputDir.exists()) {
                    dirReady = outputDir.mkdirs();
                }
                if (dirReady) {
                    File outputFiles = new File(outputDir, fileName);
                    os = new FileOutputStream(outputFiles);

                    byte[] bytes = new byte[8192];
                    int readTotal = 0;
                    int len;
                    // Cancelling the task stops the copy after the current chunk. AsyncTask then
                    // calls onCancelled instead of onPostExecute, so the callback is not invoked.
                    while (!isCancelled() && (len = is.read(bytes)) != -1) {
                        os.write(bytes, 0, len);

                        if (totalLength > 0) {
                            readTotal += len;
                            // Percent of the expected length: 50000 bytes read of 200000 gives
                            // 0.25 * 100 = 25.
                            publishProgress((int) (readTotal * 1.0 / totalLength * 100));
                        }
                    }

                    os.flush();
                    os.close();
                    is.close();

                    outputPath = outputFiles.getPath();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the streams again so they are also released on every
            // exception path; closeQuietly swallows any IOException from the second close.
            closeQuietly(os);
            closeQuietly(is);
            if (conn != null) {
                conn.disconnect();
            }
        }

        return outputPath;
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    protected void onPostExecute(String s) {
        handleResult(s);
    }

    /**
     * 处理返回的数据
     */
    protected void handleResult(String path) {
        if (path == null || path.length() == 0) {
            callback.onFailure(new DownloadException("download failed！"));
        } else {
            callback.onSuccess(path);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        values[0].intValue();
    }

}
