/*
 * Process-wide lists of devices and routers plus helpers that query them; App.quit empties the
 * device list.
 */
package com.unicom.wohome;

import android.text.TextUtils;

import com.common.app.bean.Device;

import java.util.ArrayList;

public class AppContext {
    public static ArrayList<Device> devices = new ArrayList<Device>();
    public static ArrayList<Device> routers = new ArrayList<Device>();

    /**
     * Returns a new list each time, so callers can change it without touching routers.
     */
    public static ArrayList<Device> getOnlineRouters() {
        ArrayList<Device> onlineRoutes = new ArrayList<Device>();
        for (Device route : routers) {
            if (route.isOnline()) {
                onlineRoutes.add(route);
            }
        }
        return onlineRoutes;
    }

    // 判断指定类型的设备是否已经在设备列表里了
    public static boolean isContainThisKindOfDevices(String style) {

        // Devices with an empty style never match, and the comparison is exact and case-sensitive.
        for (Device d : devices) {
            if (!TextUtils.isEmpty(d.getDevStyle()) && d.getDevStyle().equals(style)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the index of the first device whose info-updated flag is set, or -1 when none is,
     * including for an empty list.
     */
    public static int getInfoUpdatedDeviceIndex() {
        for (Device d : devices) {
            if (d.isDeviceInfoUpdated()) {
                return devices.indexOf(d);
            }
        }
        return -1;
    }


}
