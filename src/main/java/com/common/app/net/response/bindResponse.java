/*
 * Result of binding a device: the common ResponseBean fields plus the bound device's id, style and
 * IP address, all plain strings with matching getters and setters.
 */
package com.common.app.net.response;

public class bindResponse extends ResponseBean {


    private String devId;
    /**
     * 设备类型
     */
    private String devStyle;

    /**
     * 设备Ip
     */
    private String ip;



    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }


    public String getDevStyle() {
        return devStyle;
    }

    public void setDevStyle(String devStyle) {
        this.devStyle = devStyle;
    }
    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
