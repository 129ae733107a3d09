package com.unicom.wohome.util;

/**
 * 意见反馈上传的响应；ecode 为 "0" 表示成功
 */
public class Upimg {

    private String ecode;
    private String emsg;

    public String getEcode() {
        return ecode;
    }

    public String getEmsg() {
        return emsg;
    }

    @Override
    public String toString() {
        return "Upimg{ecode='" + ecode + "', emsg='" + emsg + "'}";
    }
}
