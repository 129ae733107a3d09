/*
 * Builds server addresses for the app's back-end calls. Scheme and host come from system
 * properties with built-in defaults, and each SERVER constant pairs a service path with a fixed
 * port, a CMD code and an HTTP method. getUri joins scheme, host, port and path, logs the result,
 * and passes it with optional parameters to Utils.enCodePathParameters. Most of the ready-made
 * page and link constants spell out their scheme and host in full, so they keep pointing at the
 * default host even when the properties are set.
 */
package com.beldelix.app.net;

import android.support.annotation.Nullable;
import android.util.Log;

import com.beldelix.app.util.Utils;

public class URL {


    /**
     * Each SERVER constant picks one of these ports, e.g. the login and token services use 9080
     * while device calls use 9081.
     */
    private static final int UserOauthPort = 9080;    //app用户与公有云认证
    private static final int AppPort = 9081;          //m2mhome/app/****
    private static final int H5PortHttp = 9085;       // app广告请求端口
    private static final int WebSocketPort = 9083;    //app指令接口
    /**
     * Scheme and host of the back end: the settings wohome.http and wohome.host (system properties)
     * point them elsewhere, e.g. at a stand-in on this machine.
     */
    public static final String http = System.getProperty("wohome.http", "https://");
    public static final String host = System.getProperty("wohome.host", "open.home-service.example");
    /**
     * The only fixed link built from http and host; it ends in "deviceId=", so callers append the
     * device id.
     */
    public static final String URL_FOR_WATCH = http + host + ":8085/html/watch/currentPosition.html?deviceId=";
    /**
     * These literals bypass the http and host settings, and they mix http and https on different
     * ports.
     */
    public static final String URL_FOR_ADS = "http://open.home-service.example:8085/" + "wohome/";
    public static final String HOME_HEAD = "https://open.home-service.example:9085/wohome/app/index.html?access_token=";
    public static final String BASIC_PACKAGE = "http://open.home-service.example/wohome/woapp/order.html";
    public static final String MOBILE_SHOP = "http://shop.home-service.example";
    public static final String DEVICE_HISTORIES = "https://open.home-service.example:9085/wohome/records/dev_history.html?";
    public static final String WEBURL_DEV_SET = "https://open.home-service.example:9085/wohome/set/dev_set.html";
    public static final String FEED_BACK = "https://open.home-service.example:9085/wohome/controller/operation/feedback/save";
    private static final boolean isHttps = true;     // HTTPs 支持

    /**
     * Codes stored in SERVER.cmd so a response can be matched to its request. APP_TERM_REPORT and
     * APP_UPDATE_TERM_REPORT share the same path and differ only by code (15 versus 23).
     */
    public static final class CMD {
        public static final int REGISTER = 0;
        public static final int CREATE_V_CODE = 1;
        public static final int LOGIN_IN = 2;
        public static final int ALERT_PASSWORD = 3;
        public static final int BIND_DEVICE = 4;
        public static final int GET_ACCESS_TOKEN = 5;
        public static final int QUERY_DEVICE_CONFIG = 6;
        public static final int SET_DEVICE_CONFIG = 7;
        public static final int QUERY_EXT_USERINFO = 8;
        public static final int QUERY_DEVICE_INFO = 9;
        public static final int CLEAN_ALARM = 10;
        public static final int QUERY_DEV_APPCONFIG = 11;
        public static final int DEV_PAIR = 12;
        public static final int WEB_SOCKET = 13;
        public static final int TERM_REPORT = 15;
        public static final int CHECK_TOKEN = 16;
        public static final int REFRESH_TOKEN = 17;
        public static final int QUERY_SCENE_CONFIG = 18;
        public static final int SET_SCENE_CONFIG = 19;
        public static final int DEV_METHOD = 20;
        public static final int QUERY_DEV_SET = 21;
        public static final int DEV_SET = 22;
        public static final int UPDATE_TERM_REPORT = 23;
        public static final int ADS_LIST = 24;        //获取广告数据
    }
    public static final String HTTP_GET = "GET";
    public static final String HTTP_POST = "POST";

    /**
     * One constant per back-end call; the constant chosen fixes port, path, method and command
     * code together.
     */
    public enum SERVER {
        REGISTER(UserOauthPort, "/wohome/app/user_register", CMD.REGISTER, HTTP_POST),                               // post
        CREATE_V_CODE(UserOauthPort, "/wohome/app/create_vcode", CMD.CREATE_V_CODE, HTTP_POST),                        // post
        LOGIN_IN(UserOauthPort, "/wohome/oauth2/token", CMD.LOGIN_IN, HTTP_POST),                               // post
        ALERT_PASSWORD(UserOauthPort, "/wohome/app/user_reset_pswd", CMD.ALERT_PASSWORD, HTTP_POST),                      // post
        CHECK_TOKEN(UserOauthPort, "/wohome/oauth2/check_token", CMD.CHECK_TOKEN, HTTP_GET),
        REFRESH_TOKEN(UserOauthPort, "/wohome/oauth2/refresh_token", CMD.REFRESH_TOKEN, HTTP_GET),
        BIND_DEVICE(AppPort, "/m2mhome/app/dev_bind", CMD.BIND_DEVICE, HTTP_POST),
        GET_DEV_ACCESS_TOKEN(AppPort, "/m2mhome/app/get_dev_accesstoken", CMD.GET_ACCESS_TOKEN, HTTP_GET),
        QUERY_DEVICE_CONFIG(AppPort, "/m2mhome/app/query_dev_config", CMD.QUERY_DEVICE_CONFIG, HTTP_GET),
        SET_DEVICE_CONFIG(AppPort, "/m2mhome/app/dev_appconfig", CMD.SET_DEVICE_CONFIG, HTTP_POST),

        QUERY_EXT_USERINFO(AppPort, "/m2mhome/app/query_ext_userinfo", CMD.QUERY_EXT_USERINFO, HTTP_GET),

        QUERY_DEVICE_INFO(AppPort, "/m2mhome/app/query_dev_info", CMD.QUERY_DEVICE_INFO, HTTP_GET),

        CLEAN_ALARM(AppPort, "/m2mhome/app/clean_alarm", CMD.CLEAN_ALARM, HTTP_POST),

        QUERY_DEV_APPCONFIG(AppPort, "/m2mhome/app/query_app_config", CMD.QUERY_DEV_APPCONFIG, HTTP_GET),

        DEV_PAIR(AppPort, "/m2mhome/app/dev_pair", CMD.DEV_PAIR, HTTP_POST),

        APP_TERM_REPORT(AppPort, "/m2mhome/app/term_report", CMD.TERM_REPORT, HTTP_POST),

        QUERY_SCENE_CONFIG(AppPort, "/m2mhome/app/query_scene", CMD.QUERY_SCENE_CONFIG, HTTP_GET),


        SET_SCENE_CONFIG(AppPort, "/m2mhome/app/scene_set", CMD.SET_SCENE_CONFIG, HTTP_POST),

        DEV_METHOD(AppPort, "/m2mhome/app/dev_method", CMD.DEV_METHOD, HTTP_POST), // 设备控制

        QUERY_DEV_SET(AppPort, "/m2mhome/app/query_dev_set", CMD.QUERY_DEV_SET, HTTP_GET),     // 查询设置

        DEV_SET(AppPort, "/m2mhome/app/dev_set", CMD.DEV_SET, HTTP_POST), //设置设备

        APP_UPDATE_TERM_REPORT(AppPort, "/m2mhome/app/term_report", CMD.UPDATE_TERM_REPORT, HTTP_POST), // 修改配网状态

        WEB_SOCKET(WebSocketPort, "/app/comet", CMD.WEB_SOCKET, HTTP_POST),
        ADS_LIST(H5PortHttp, "/wohome/controller/advert/query_advert", CMD.ADS_LIST, HTTP_GET);

        /**
         * Public and not final, so an assignment anywhere changes that constant for every caller,
         * as enum constants are single shared instances.
         */
        public int port;
        public String servlet;
        public String method;
        public int cmd;

        /**
         * Arguments arrive in the order port, path, cmd, method, which differs from the field
         * order; the constants above follow this order.
         */
        SERVER(int port, String servlet, int cmd, String method) {
            this.port = port;
            this.servlet = servlet;
            this.cmd = cmd;
            this.method = method;
        }

        public String getUri(@Nullable HttpParameters pPathParameters) {
            // http already ends in "://", so no separator is added between scheme and host.
            String BaseUrl = URL.http + URL.host + ":" + port + servlet;
            // Every base address is logged at info level, before the parameters are applied.
            Log.i("URL------------", BaseUrl + "");
            return Utils.enCodePathParameters(BaseUrl, pPathParameters);
        }

        /**
         * Gives the CMD code that identifies this call, e.g. 2 for LOGIN_IN.
         */
        public int getCmd() {
            return cmd;
        }
    }
}
