package com.unicom.wohome.device.bean;

/**
 * A snapshot or recording file on the phone: its file name (which tells its type), a time text and
 * its absolute path.
 */
public class Localvideo {
    private String type;
    private String time;
    private String localurl;
    private long lastModified;

    public Localvideo(String type, String time, String localurl) {
        this.type = type;
        this.time = time;
        this.localurl = localurl;
    }

    public String getType() {
        return type;
    }

    public String getTime() {
        return time;
    }

    public String getLocalurl() {
        return localurl;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }
}
