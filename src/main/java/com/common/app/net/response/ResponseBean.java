package com.common.app.net.response;

/**
 * 服务器响应的公共部分：ecode 为 0 表示成功，emsg 为说明
 */
public class ResponseBean {

    private int ecode;
    private String emsg;

    public int getEcode() {
        return ecode;
    }

    public void setEcode(int ecode) {
        this.ecode = ecode;
    }

    public String getEmsg() {
        return emsg;
    }

    public void setEmsg(String emsg) {
        this.emsg = emsg;
    }

    public boolean isSuccess() {
        return ecode == SystemCode.ECODE_SUCCESS;
    }

    public boolean isSystemError() {
        return ecode == SystemCode.ECODE_SYSBUSI;
    }

    /**
     * -200 网络超时/连接错误，-4 没有网络
     */
    public boolean isNetError() {
        return ecode == SystemCode.ECODE_NETWORK_TIMEOUT || ecode == SystemCode.ECODE_NO_INTERNET;
    }
}
