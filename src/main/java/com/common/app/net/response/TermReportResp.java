package com.common.app.net.response;

/**
 * term_report 的响应；ecode 按字符串读取
 */
public class TermReportResp {

    private String ecode;
    private String emsg;
    private String newVersion;
    private String downloadUrl;

    public String getEcode() {
        return ecode;
    }

    public String getEmsg() {
        return emsg;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
