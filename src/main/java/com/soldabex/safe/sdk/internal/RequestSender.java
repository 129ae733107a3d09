/*
 * Static entry point that queues JSON POST and bitmap requests on one shared queue and turns the
 * responses into TaskCallback onSuccess or onFailure calls. The class initializer copies log
 * settings from SdkConfig into NetLog and builds the queue from SdkCore's context, using
 * UrlConnectionStack on API level 9 and up.
 */
package com.soldabex.safe.sdk.internal;

import android.graphics.Bitmap;
import android.os.Build;
import android.widget.ImageView;

import org.json.JSONObject;

public final class RequestSender {

    private static final Object lock;
    static{
        NetLog.tag = SdkConfig.logTag;
        NetLog.debug = SdkConfig.debug;
        if (Build.VERSION.SDK_INT >= 9) {
            requestQueue = RequestQueues.newRequestQueue(SdkCore.getInstance().getContext(),
                    new UrlConnectionStack());
        } else {
            requestQueue = RequestQueues.newRequestQueue(SdkCore.getInstance().getContext());
        }
        lock = new Object();
    }

    /**
     * This field has no initializer, so the queue assigned in the static block above is kept.
     * Static initialization runs in textual order, so an initializer here would overwrite that
     * queue.
     */
    private static NetRequestQueue requestQueue;

    /**
     * The api argument becomes the request body, posted to SdkConfig.serverUrl.
     */
    public static void postJson(String api, final TaskCallback<JSONObject> callback , Object tag){
        postJsonBody(SdkConfig.serverUrl, api, callback, tag);
    }

    public static void postJsonBody(String url, String body,
                                        final TaskCallback<JSONObject> callback, Object tag) {
        final JsonPostRequest request = new JsonPostRequest(1,
                url,
                body,
                new NetResponse.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        callback.onSuccess(response);
                    }
                }
                ,
                new NetResponse.ErrorListener() {
                    @Override
                    public void onErrorResponse(NetError error) {
                        callback.onFailure(error);
                    }
                }
        );
        // Untagged requests share the private lock object as their tag, so cancelAll with a
        // caller's own tag leaves them queued.
        request.setTag(tag == null ? lock : tag);
        requestQueue.add(request);
    }

    public static void loadBitmap(String url, int maxWidth, int maxHeight,
                                  final TaskCallback<Bitmap> callback, Object tag) {
        final BitmapRequest imageRequest = new BitmapRequest(url, new NetResponse.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                callback.onSuccess(response);
            }
        }, maxWidth, maxHeight, ImageView.ScaleType.FIT_XY, Bitmap.Config.ARGB_8888, new NetResponse.ErrorListener() {
            @Override
            public void onErrorResponse(NetError error) {
                callback.onFailure(error);
            }
        });
        imageRequest.setTag(tag == null ? lock : tag);
        requestQueue.add(imageRequest);
    }

    /**
     * Cancels the queued requests whose tag matches the one set by postJsonBody or loadBitmap.
     */
    public static void cancelAll(Object tag) {
        requestQueue.cancelAll(tag);
    }
}
