package com.common.app.net;

/**
 * 服务器地址以及Servlet地址
 */
public class URL {

    /** Http请求地址 */
    public static final String BASE_URL = "http://203.0.113.10:8082/wohome/";

    /**
     * 访问servlet地址
     */
    public static final class SERVLET{

        /** 用户服务器登陆 */
        public static final String LOGIN = "oauth2/token";
        /** 服务器注册 */
        public static final String REGISTER = "app/register";
        /** 生成验证码 */
        public static final String CREATE_VCODE = "app/create_vcode";
        /** 修改用户密码 */
        public static final String ALERT_PASSWORD = "app/user_reset_pswd";
    }
}
