/*
 * Holds one lazily created OkHttpClient per process behind a double-checked singleton. HttpCall
 * either uses this client directly or derives a per-request client from it, and newHttpRequest
 * hands out a fresh builder on each call.
 */
package com.qihoo360.homecamera.magichttp;

import android.os.Handler;
import android.os.Looper;

import com.qihoo360.homecamera.magichttp.builder.HttpRequestBuilder;
import com.qihoo360.homecamera.magichttp.log.Logger;

import okhttp3.OkHttpClient;

/**
 * Magic OkHttp.
 */
public class MagicHttp {

    private OkHttpClient okHttpClient;
    private Handler mainHandler;
    /**
     * Marked volatile so the unlocked check in getInstance sees a fully built instance.
     */
    private static volatile MagicHttp instance;

    /*
     * Get instance of MagicHttp
     * 双重校验实例化，单例模式
     */
    public static MagicHttp getInstance() {
        if (instance == null) {
            synchronized (MagicHttp.class) {
                if (instance == null) {
                    instance = new MagicHttp();
                }
            }
        }
        return instance;
    }

    private MagicHttp() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Bound to the main looper, so the handler is valid even when the first getInstance call
        // comes from a background thread.
        mainHandler = new Handler(Looper.getMainLooper());
        Logger.log("OkHttpUtils CookieJar...");
        okHttpClient = builder.build();
    }

    /**
     * Return the shared OkHttpClient.
     */
    public final OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * Get an new http request instance.
     *
     * @return HttpRequest Entity.
     */
    public static HttpRequestBuilder newHttpRequest() {
        return new HttpRequestBuilder();
    }
}
