/*
 * Holds four string fields (connect_type, connect_cid, user_token and init), each null until set
 * and stored as given. It is the element type of the connect list in Iermuuseinfo.
 */
package com.unicom.wohome.device.bean;

public class iermuuseconnect  {
    private String connect_type;

    public String getConnect_type() {
        return connect_type;
    }

    public void setConnect_type(String connect_type) {
        this.connect_type = connect_type;
    }

    /**
     * No accessor checks or converts these values; empty and null strings pass through unchanged.
     */
    private String connect_cid;
    private String user_token;
    private String init;

    public String getConnect_cid() {
        return connect_cid;
    }

    public void setConnect_cid(String connect_cid) {
        this.connect_cid = connect_cid;
    }

    public String getUser_token() {
        return user_token;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }

    public String getInit() {
        return init;
    }

    public void setInit(String init) {
        this.init = init;
    }
}
