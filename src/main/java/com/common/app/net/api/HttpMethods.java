/*
 * Singleton facade over the user API, created when getInstance first loads the holder class.
 */
package com.common.app.net.api;

import com.common.app.bean.User;
import com.common.app.net.NetWork;
import com.common.app.net.response.ResponseBean;

import retrofit2.Call;

/**
 * 外网数据请求
 */
public class HttpMethods {

    private HttpMethods(){}

    private static class SingletonHolder {
        private static final HttpMethods INSTANCE = new HttpMethods();
    }

    public static HttpMethods getInstance(){
        return SingletonHolder.INSTANCE;
    }

    public Call<ResponseBean> register(User userBean) {
        // The 1000 ms timeouts apply only if no earlier call built the shared API; the returned
        // Call still has to be executed.
        return NetWork.getUserApi(1000, 1000).register(userBean);
    }
}
