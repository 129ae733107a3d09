package com.common.app.net.api;

import com.common.app.bean.User;
import com.common.app.net.URL;
import com.common.app.net.response.LoginResponse;
import com.common.app.net.response.ResponseBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * 用于设备所有接口
 */
public interface Api {

    /**
     * 用于函数访问用户服务器请求地址
     */
    interface UserApi{

        /**
         * 用户登陆
         * @param options 登录参数
         * @return  {@link URL.SERVLET#LOGIN} servlet地址
         */
        @GET(URL.SERVLET.LOGIN)
        Call<LoginResponse> login(@QueryMap Map<String, String> options);

        /**
         * 修改用户密码
         * @return  {@link URL.SERVLET#ALERT_PASSWORD} servlet地址
         */
        @POST(URL.SERVLET.ALERT_PASSWORD)
        Call<ResponseBean> alertPassword();

        /**
         * 用户注册
         * @return  {@link URL.SERVLET#REGISTER} servlet地址
         */
        @POST(URL.SERVLET.REGISTER+"?appid=YOUR_APP_ID")
        Call<ResponseBean> register(@Body User user);
    }

}
