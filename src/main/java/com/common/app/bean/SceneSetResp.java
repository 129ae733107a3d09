/*
 * Carries the reply to setting a scene: an error code, an error message, a sequence value and the
 * scene number, all kept as strings that start null.
 */
package com.common.app.bean;

public class SceneSetResp
{
    public SceneSetResp()
    {
    }

    public void setEcode(String ecode)
    {
        this.ecode = ecode;
    }

    public String getEcode()
    {
        return ecode;
    }

    public void setEmsg(String emsg)
    {
        this.emsg = emsg;
    }

    public String getEmsg()
    {
        return emsg;
    }

    public void setSeq(String seq)
    {
        this.seq = seq;
    }

    public String getSeq()
    {
        return seq;
    }

    /**
     * sceneNum is text, not an int, so callers must parse it and handle null before using it as a
     * number.
     */
    public void setSceneNum(String sceneNum)
    {
        this.sceneNum = sceneNum;
    }

    public String getSceneNum()
    {
        return sceneNum;
    }

    private String ecode;
    private String emsg;
    private String seq;
    private String sceneNum;
}
