package com.v2.clsdk.model;

import com.arcsoft.esd.SETTING_MotionRegionInfo;

/**
 * One motion detection region of the picture and whether it is on (1) or off (0).
 */
public class MotionRegionInfo {
    private int left;
    private int top;
    private int right;
    private int bottom;
    private int enable;

    public MotionRegionInfo(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.enable = 1;
    }

    public static MotionRegionInfo parse(SETTING_MotionRegionInfo info) {
        MotionRegionInfo region = new MotionRegionInfo(info.left, info.top, info.right, info.bottom);
        region.enable = info.enable;
        return region;
    }

    public SETTING_MotionRegionInfo toRegionInfo() {
        SETTING_MotionRegionInfo info = new SETTING_MotionRegionInfo();
        info.left = left;
        info.top = top;
        info.right = right;
        info.bottom = bottom;
        info.enable = enable;
        return info;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    @Override
    public String toString() {
        return String.format("[%s,%s,%s,%s enable=%s]", left, top, right, bottom, enable);
    }
}
