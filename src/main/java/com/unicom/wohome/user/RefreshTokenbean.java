package com.unicom.wohome.user;

/**
 * oauth2/refresh_token 的响应
 */
public class RefreshTokenbean {

    private int ecode;
    private String access_token;
    private String refresh_token;

    public int getEcode() {
        return ecode;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }
}
