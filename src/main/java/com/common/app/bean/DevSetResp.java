/*
 * Carries the reply to a device-setting request: an error code, an error message, a sequence value
 * and a list of SetData entries. Each field is filled through its own setter with no checks and
 * stays null until then.
 */
package com.common.app.bean;

import java.util.ArrayList;

public class DevSetResp
{
    private String ecode;
    private String emsg;
    private String seq;
    private ArrayList<SetData> sets;

    public DevSetResp()
    {

    }

    public void setEcode(String ecode)
    {
        this.ecode = ecode;
    }

    public void setSeq(String seq)
    {
        this.seq = seq;
    }

    public void setEmsg(String emsg)
    {
        this.emsg = emsg;
    }

    public void setSets(ArrayList<SetData> sets)
    {
        this.sets = sets;
    }

    public String getSeq()
    {
        return seq;
    }

    public String getEcode()
    {
        return ecode;
    }

    public String getEmsg()
    {
        return emsg;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it show up in this object.
     */
    public ArrayList<SetData> getSets()
    {
        return sets;
    }

}
