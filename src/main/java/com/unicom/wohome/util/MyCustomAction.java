/*
 * Action strings for the broadcasts that this app sends and receives. The values use two different
 * prefixes, so receivers must match each full string exactly. NETWORK_CHANGE is the platform's
 * connectivity action, which the system sends and which has no sender in MyBrodcastSend.
 */
package com.unicom.wohome.util;

/**
 * Holds only constants. A sender and its receiver must use the same field, because a typo in a
 * literal copy would silently match nothing.
 */
public class MyCustomAction {
    /**
     * 本地刷新设备广播
     */
    public static final String LOCAL_REFRESH = "com.unicom.smarthome.Refresh";
    /**
     * 添加设备动作
     */
    public static final String ADD_DEV = "com.eastelsoft.smarthome.addDev";
    /**
     * 规则更新动作
     */
    public static final String RULE_REFRESH = "com.unicom.smarthome.Rule_refresh";
    /**
     * 网络连接改变动作
     */
    public static final String NETWORK_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
    /**
     * 刷新动作
     */
    public static final String ACTION_REFRESH = "com.eastelsoft.smarthome.action_refresh";
    /**
     * 状态改变动作
     */
    public static final String STATUS_REFRESH = "com.eastelsoft.smarthome.status_change";
    /**
     * 页面改变动作
     */
    public static final String PAGE_CHANGE = "com.eastelsoft.smarthome.page_change";
    /**
     * 分享刷新动作
     */
    public static final String ShARE_REFRESH = "com.eastelsoft.smarthome.share_refesh";
    /**
     * 服务检测到告警刷新
     */
    public static final String SERVICE_WARNING = "com.eastelsoft.smarthome.service_warning";
    /**
     * 家人列表刷新
     */
    public static final String MEMBER_REFRESH = "com.eastelsoft.smarthome.member_refresh";

    /**
     * SOS报警刷新pop
     */
    public static final String SOS_REFRESH = "com.eastelsoft.smarthome.sos_refresh";
    /**
     * 家人刷新中心
     */
    public static final String MEMBER_MAIN_REFRESH = "com.eastelsoft.smarthome.member_main_refresh";
}
