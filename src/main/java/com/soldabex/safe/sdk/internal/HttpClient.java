package com.soldabex.safe.sdk.internal;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import org.json.JSONObject;

/**
 * 向后台发送数据
 *
 */
public final class HttpClient {

    /**
     * 发送一次json数据.
     *
     * @param data     the data to be post
     * @param callback 返回的回调
     */
    public static void postJson(String data, TaskCallback<JSONObject> callback) {
        // Sends no tag; the three-argument form sets one for cancelAll.
        postJson(data, callback, null);
    }

    /**
     * 发送一次json数据.
     *
     * @param data     the data to be post
     * @param callback 返回的回调
     * @param tag      取消请求的标示
     */
    public static void postJson(String data, TaskCallback<JSONObject> callback, Object tag) {
        RequestSender.postJson(data, callback, tag);
    }

    public static void loadBitmap(String strUrl, int reqWidth, int reqHeight,
                                  TaskCallback<Bitmap> callback) {
        RequestSender.loadBitmap(strUrl, reqWidth, reqHeight, callback, null);
    }

    /**
     * Starts the task at once and returns it so the caller can cancel it. AsyncTask requires
     * execute() on the main thread. A fixLength of zero or less disables progress.
     */
    public static AsyncTask downloadFile(String strUrl, long fixLength, String parentDir, String fileName,
                                         FileCallback<String> callback) {
        DownloadTask downloadTask = new DownloadTask(strUrl, fixLength, parentDir, fileName, callback);

        return downloadTask.execute();
    }

    /**
     * cancel .
     *
     * @param tag the tag indicates the request that need to cancel
     */
    public static void cancelAll(Object tag) {
        // Applies only to requests sent through RequestSender. Downloads are cancelled through the
        // task returned by downloadFile.
        RequestSender.cancelAll(tag);
    }

}
