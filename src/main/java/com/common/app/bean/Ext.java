/*
 * Holds an action and its value as two null-initialised strings; it has the same shape as
 * DevMethodExt but is a separate type.
 */
package com.common.app.bean;

public class Ext
{
    private String act;
    private String v;

    public Ext()
    {
    }

    public void setAct(String act)
    {
        this.act = act;
    }

    public String getAct()
    {
        return act;
    }

    public void setV(String v)
    {
        this.v = v;
    }

    public String getV()
    {
        return v;
    }
}
