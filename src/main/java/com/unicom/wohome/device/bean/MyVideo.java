package com.unicom.wohome.device.bean;

import com.v2.clsdk.model.VideoClipInfo;

import java.util.List;

/**
 * 我的视频中一天的剪辑：日期（yyyy-MM-dd）和当天的剪辑列表。
 */
public class MyVideo {
    private List<VideoClipInfo> mFavoritelist;
    private String day;

    public MyVideo(List<VideoClipInfo> mFavoritelist, String day) {
        this.mFavoritelist = mFavoritelist;
        this.day = day;
    }

    public List<VideoClipInfo> getmFavoritelist() {
        return mFavoritelist;
    }

    public String getDay() {
        return day;
    }
}
