package com.common.app.bean;

public class Ads
{
    public Ads()
    {
    }

    public String getAdName()
    {
        return adName;
    }

    public void setAdName(String adName)
    {
        this.adName = adName;
    }

    public String getAdSrc()
    {
        // Prepends the back end's file-server base path, so the result never equals what setAdSrc
        // stored; a null adSrc yields the base followed by "null".
        return com.beldelix.app.net.URL.http + com.beldelix.app.net.URL.host + ":8085/files/"+adSrc;
    }

    public void setAdSrc(String adSrc)
    {
        this.adSrc = adSrc;
    }

    public String getAdUrl()
    {
        return adUrl;
    }

    public void setAdUrl(String adUrl)
    {
        this.adUrl = adUrl;
    }

    public String getPubTime()
    {
        return pubTime;
    }

    public void setPubTime(String pubTime)
    {
        this.pubTime = pubTime;
    }

    private String adName;
    private String adUrl;
    private String adSrc;
    private String pubTime;

}
