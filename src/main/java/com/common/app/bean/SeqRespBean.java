/*
 * Holds a reply made of an error message, an error code, a sequence value and a cnum string: the
 * same code, message and seq trio that DevSetResp and the scene replies carry, with cnum added.
 */
package com.common.app.bean;

public class SeqRespBean {
    private String emsg;
    private String ecode;
    private String seq;
    private String cnum;

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public void setEmsg(String emsg) {
        this.emsg = emsg;
    }

    public void setEcode(String ecode) {
        this.ecode = ecode;
    }

    public void setCnum(String cnum) {
        this.cnum = cnum;
    }

    public String getEmsg() {
        return emsg;
    }

    public String getEcode() {
        return ecode;
    }

    public String getSeq() {
        return seq;
    }

    public String getCnum() {
        return cnum;
    }
}
