/*
 * Holds a device's status as twelve string fields with plain accessors. There is no constructor
 * taking values, so every field is null until its setter runs. The class is Serializable and
 * declares no serialVersionUID, so adding, removing or retyping a field changes the computed id,
 * and data written before the change cannot be read back. toString is the only method that reads
 * all fields at once.
 */
package com.unicom.wohome.device.bean;

import java.io.Serializable;

/**
 * Holds device status values with getters and setters
 */
public class DeviceStatus implements Serializable{
    /**
     * Values are kept as raw text; nothing here parses or range-checks them, so callers compare or
     * convert the strings themselves.
     */
    private String power ;
    private String light ;
    private String invert ;
    private String audio ;
    private String localplay ;
    private String scene ;
    private String nightmode ;
    private String exposemode ;
    private String bitlevel ;
    private String bitrate ;
    private String maxspeed ;
    private String minspeed ;

    /**
     * Lists every field in declaration order and prints null for unset ones; a new field only
     * shows up here if it is added by hand.
     */
    @Override
    public String toString() {
        return "DeviceStatus{" +
                "power='" + power + '\'' +
                ", light='" + light + '\'' +
                ", invert='" + invert + '\'' +
                ", audio='" + audio + '\'' +
                ", localplay='" + localplay + '\'' +
                ", scene='" + scene + '\'' +
                ", nightmode='" + nightmode + '\'' +
                ", exposemode='" + exposemode + '\'' +
                ", bitlevel='" + bitlevel + '\'' +
                ", bitrate='" + bitrate + '\'' +
                ", maxspeed='" + maxspeed + '\'' +
                ", minspeed='" + minspeed + '\'' +
                '}';
    }

    public String getPower() {
        return power;
    }

    /**
     * Setters store the value as given, including null or an empty string.
     */
    public void setPower(String power) {
        this.power = power;
    }

    public String getLight() {
        return light;
    }

    public void setLight(String light) {
        this.light = light;
    }

    public String getInvert() {
        return invert;
    }

    public void setInvert(String invert) {
        this.invert = invert;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getLocalplay() {
        return localplay;
    }

    public void setLocalplay(String localplay) {
        this.localplay = localplay;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getNightmode() {
        return nightmode;
    }

    public void setNightmode(String nightmode) {
        this.nightmode = nightmode;
    }

    public String getExposemode() {
        return exposemode;
    }

    public void setExposemode(String exposemode) {
        this.exposemode = exposemode;
    }

    public String getBitlevel() {
        return bitlevel;
    }

    public void setBitlevel(String bitlevel) {
        this.bitlevel = bitlevel;
    }

    public String getBitrate() {
        return bitrate;
    }

    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }

    public String getMaxspeed() {
        return maxspeed;
    }

    public void setMaxspeed(String maxspeed) {
        this.maxspeed = maxspeed;
    }

    public String getMinspeed() {
        return minspeed;
    }

    public void setMinspeed(String minspeed) {
        this.minspeed = minspeed;
    }
}
