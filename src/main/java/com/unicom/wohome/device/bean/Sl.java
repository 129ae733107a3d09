package com.unicom.wohome.device.bean;

/**
 * A device entry for the back-end: id, style and extra config json.
 */
public class Sl {
    private String sid;
    private String style;
    private String extConfig;

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setExtConfig(String extConfig) {
        this.extConfig = extConfig;
    }
}
