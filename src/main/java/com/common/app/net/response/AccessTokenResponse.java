/*
 * Server response that adds a device access token string to the common ResponseBean fields.
 */
package com.common.app.net.response;

public class AccessTokenResponse extends ResponseBean {

    private String devAccessToken;

    public String getDevAccessToken() {
        return devAccessToken;
    }

    public void setDevAccessToken(String accessToken) {
        this.devAccessToken = accessToken;
    }
}
