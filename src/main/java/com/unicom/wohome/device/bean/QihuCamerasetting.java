/*
 * Serializable record of camera-wide settings: twelve int fields plus a version name string. The
 * no-arg constructor leaves the ints at 0 and versionName null, except videoQuality and talkMode,
 * which start at 1. The full constructor sets all thirteen fields from its arguments in
 * declaration order. Every field has a getter and setter that store values without checks.
 */
package com.unicom.wohome.device.bean;

import java.io.Serializable;

/**
 * 全局设置
 */
public class QihuCamerasetting implements Serializable {


    private int poweroff;   //关机
    private int inversion;  //翻转
    private int sound;

    public QihuCamerasetting() {
    }

    private int light;
    /**
     * Unlike the other fields it has package access, so classes in this package can read or write
     * it without the accessors.
     */
    int mute;               //是否需要禁言
    private int online;
    private int offline;
    private int check;      //更新检测
    private int upgrade;
    private String versionName;
    private int wakeup;     //休眠
    /**
     * This initializer matters only for the no-arg constructor; the full constructor overwrites it
     * with its argument.
     */
    private int videoQuality = 1;
    private int talkMode = 1;

    /**
     * Eleven int parameters sit next to each other, so swapping two arguments still compiles and
     * silently stores the values in the wrong fields.
     */
    public QihuCamerasetting(int poweroff, int inversion, int sound, int light, int mute, int online, int offline, int check, int upgrade, String versionName, int wakeup, int videoQuality, int talkMode) {
        this.poweroff = poweroff;
        this.inversion = inversion;
        this.sound = sound;
        this.light = light;
        this.mute = mute;
        this.online = online;
        this.offline = offline;
        this.check = check;
        this.upgrade = upgrade;
        this.versionName = versionName;
        this.wakeup = wakeup;
        this.videoQuality = videoQuality;
        this.talkMode = talkMode;
    }

    public int getVideoQuality() {
        return videoQuality;
    }

    /**
     * Any int is accepted; no range is enforced here.
     */
    public void setVideoQuality(int videoQuality) {
        this.videoQuality = videoQuality;
    }

    public int getTalkMode() {
        return talkMode;
    }

    public void setTalkMode(int talkMode) {
        this.talkMode = talkMode;
    }

    public int getWakeup() {
        return wakeup;
    }

    public void setWakeup(int wakeup) {
        this.wakeup = wakeup;
    }

    public int getPoweroff() {
        return poweroff;
    }

    public void setPoweroff(int poweroff) {
        this.poweroff = poweroff;
    }

    public int getInversion() {
        return inversion;
    }

    public void setInversion(int inversion) {
        this.inversion = inversion;
    }

    public int getSound() {
        return sound;
    }

    public void setSound(int sound) {
        this.sound = sound;
    }

    public int getLight() {
        return light;
    }

    public void setLight(int light) {
        this.light = light;
    }

    public int getMute() {
        return mute;
    }

    public void setMute(int mute) {
        this.mute = mute;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public int getOffline() {
        return offline;
    }

    public void setOffline(int offline) {
        this.offline = offline;
    }

    public int getCheck() {
        return check;
    }

    public void setCheck(int check) {
        this.check = check;
    }

    public int getUpgrade() {
        return upgrade;
    }

    public void setUpgrade(int upgrade) {
        this.upgrade = upgrade;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
