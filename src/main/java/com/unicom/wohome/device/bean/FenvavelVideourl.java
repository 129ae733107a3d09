package com.unicom.wohome.device.bean;

import java.io.Serializable;

/**
 * Reply of the camera cloud's method=liveplay: the RTMP url, connect type, camera status and the
 * access token used for records.
 */
public class FenvavelVideourl implements Serializable {
    private String url;
    private int connect_type;
    private int status;
    private String access_token;

    public String getUrl() {
        return url;
    }

    public int getConnect_type() {
        return connect_type;
    }

    public int getStatus() {
        return status;
    }

    public String getAccess_token() {
        return access_token;
    }
}
