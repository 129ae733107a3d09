/*
 * Carries the reply to a scene query: an error code, an error message, a sequence value and a list
 * of Scene entries. The fields are declared after the methods and stay null until their setters
 * run.
 */
package com.common.app.bean;

import java.util.ArrayList;

public class SceneQueryResp
{
    public SceneQueryResp()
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

    public void setScenes(ArrayList<Scene> scenes)
    {
        this.scenes = scenes;
    }

    /**
     * Returns the held list itself, not a copy, so edits made through it change this reply.
     */
    public ArrayList<Scene> getScenes()
    {
        return scenes;
    }

    private String ecode;
    private String emsg;
    private String seq;
    private ArrayList<Scene> scenes;
}
