/*
 * Sends app-wide broadcasts whose actions come from MyCustomAction, so receivers elsewhere can
 * refresh devices, rules, members, shares, warnings and pages. Each method builds a new Intent for
 * one action and sends it through the given Context. pageChange, sosRefresh and memberMainRefresh
 * add one string extra, under the keys "page", "name" and "hg"; the other methods send the action
 * alone.
 */
package com.unicom.wohome.util;

import android.content.Context;
import android.content.Intent;

public class MyBrodcastSend {

    /**
     * 刷新设备
     */
    public static void localRefresh(Context context) {
        // The intent has no extras and no target, so receivers filter on the action string alone.
        Intent sendIntent = new Intent(MyCustomAction.LOCAL_REFRESH);
        // Context.sendBroadcast delivers the intent system-wide, so any receiver registered for
        // this action can get it.
        context.sendBroadcast(sendIntent);
    }

    /**
     * 动作改变广播
     */
    public static void actionRefresh(Context context) {
        Intent sendIntent = new Intent(MyCustomAction.ACTION_REFRESH);
        context.sendBroadcast(sendIntent);
    }

    /**
     * 设备状态刷新
     */
    public static void statusRefresh(Context context) {
        Intent sendIntent = new Intent(MyCustomAction.STATUS_REFRESH);
        context.sendBroadcast(sendIntent);
    }

    /**
     * 页面改变
     */
    public static void pageChange(Context context, String page) {
        Intent sendIntent = new Intent(MyCustomAction.PAGE_CHANGE);
        // Receivers must read the page under this exact key.
        sendIntent.putExtra("page", page);
        context.sendBroadcast(sendIntent);
    }

    /**
     * 分享刷新
     */
    public static void shareRefresh(Context context) {
        // The constant name's mixed case stands as declared in MyCustomAction.
        Intent sendIntent = new Intent(MyCustomAction.ShARE_REFRESH);
        context.sendBroadcast(sendIntent);
    }

    /**
     * 告警刷新
     */
    public static void warningRefresh(Context context) {
        Intent sendIntent = new Intent(MyCustomAction.SERVICE_WARNING);
        context.sendBroadcast(sendIntent);
    }

    /**
     * 家人列表刷新
     */
    public static void memberRefresh(Context context) {
        Intent sendIntent = new Intent(MyCustomAction.MEMBER_REFRESH);
        context.sendBroadcast(sendIntent);
    }

    /**
     * 场景规则刷新
     */
    public static void ruleRefresh(Context context) {
        Intent sendIntent = new Intent(MyCustomAction.RULE_REFRESH);
        context.sendBroadcast(sendIntent);
    }

    /**
     * 报警pop刷新,name参数为界面名称
     */
    public static void sosRefresh(Context context, String activityName) {
        Intent sendIntent = new Intent(MyCustomAction.SOS_REFRESH);
        // Receivers read the screen name under "name".
        sendIntent.putExtra("name", activityName);
        context.sendBroadcast(sendIntent);
    }

    /**
     * 家人刷新中心
     */
    public static void memberMainRefresh(Context context, String hg) {
        Intent sendIntent = new Intent(MyCustomAction.MEMBER_MAIN_REFRESH);
        // The value passes as the "hg" extra, unchanged.
        sendIntent.putExtra("hg", hg);
        context.sendBroadcast(sendIntent);
    }
}
