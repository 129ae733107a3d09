/*
 * Holds one action name and its value as two strings that start null and are set independently of
 * each other.
 */
package com.common.app.bean;

/**
 * 带方法的设备操作对象
 */
public class DevMethodExt {

    private String act;
    private String v;

    public String getAct() {
        return act;
    }

    public void setAct(String act) {
        this.act = act;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }
}
