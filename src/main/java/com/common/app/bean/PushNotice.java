package com.common.app.bean;

/**
 * 推送消息：type 为 alarm/download/advertising
 */
public class PushNotice {

    private String text;
    private String type;
    private String title;

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }
}
