/*
 * Lazily builds one shared Retrofit implementation of Api.UserApi on an OkHttp client, using
 * URL.BASE_URL and Gson conversion. The instance is cached in a static field, so only the timeouts
 * passed on the first call take effect and later arguments are ignored.
 */
package com.common.app.net;

import com.common.app.net.api.Api;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络访问的接口
 */
public class NetWork {

    /**
     * 用户访问接口
     */
    private static Api.UserApi mUserApi;

    /**
     * 获取用户访问接口
     */
    public static Api.UserApi getUserApi(int readTimeOut, int connectTimeOut){
        if(mUserApi == null){
            // Both timeouts are taken as milliseconds.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .readTimeout(readTimeOut, TimeUnit.MILLISECONDS)
                    .connectTimeout(connectTimeOut, TimeUnit.MILLISECONDS)
                    .build();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(URL.BASE_URL)
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            mUserApi = retrofit.create(Api.UserApi.class);
        }
        return mUserApi;
    }
}
