package com.common.app.net.response;

/**
 * oauth2/token 的响应
 */
public class LoginResponse extends ResponseBean {

    private String access_token;
    private long expires_in;
    private String refresh_token;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public long getExpires_in() {
        return expires_in;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getOpenid() {
        return openid;
    }
}
