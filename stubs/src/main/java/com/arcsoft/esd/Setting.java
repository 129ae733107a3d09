// Stand-in for the ESD settings SDK (native, not served): each camera's Profile is kept in
// com.arcsoft.CloudState; SaveSettingByPaths copies the fields of the given setting ids.
package com.arcsoft.esd;

import com.arcsoft.CloudState;

public class Setting {

    public static Profile GetCurrentSetting(String srcId, String did, String token, int flag) {
        CloudState.Camera c = CloudState.camera(srcId);
        if (c == null || CloudState.accountByToken(token) == null) {
            return null;
        }
        synchronized (CloudState.class) {
            Profile p = new Profile();
            copy(c.profile, p, null);
            return p;
        }
    }

    public static int SaveSettingByPaths(String srcId, String token, int[] paths, Profile profile, String selfSrcId,
                                         String requestId, int flag) {
        CloudState.Camera c = CloudState.camera(srcId);
        if (c == null) {
            return CloudState.ERR_NOT_FOUND;
        }
        if (CloudState.accountByToken(token) == null) {
            return CloudState.ERR_TOKEN;
        }
        synchronized (CloudState.class) {
            copy(profile, c.profile, paths);
        }
        return CloudState.OK;
    }

    private static boolean has(int[] paths, int id) {
        if (paths == null) {
            return true;
        }
        for (int p : paths) {
            if (p == id) {
                return true;
            }
        }
        return false;
    }

    private static void copy(Profile from, Profile to, int[] paths) {
        if (has(paths, 1)) to.sTitle = from.sTitle;
        if (has(paths, 3)) to.iStatus = from.iStatus;
        if (has(paths, 4)) to.cScheduleTurnOff = from.cScheduleTurnOff;
        if (has(paths, 7)) to.bMotionDetection = from.bMotionDetection;
        if (has(paths, 8)) to.iMotionSensitivity = from.iMotionSensitivity;
        if (has(paths, 9)) to.bSoundDetection = from.bSoundDetection;
        if (has(paths, 10)) to.iSoundSensitivity = from.iSoundSensitivity;
        if (has(paths, 14)) to.iNightVision = from.iNightVision;
        if (has(paths, 16)) to.bStatusLight = from.bStatusLight;
        if (has(paths, 17)) to.iHDVideo = from.iHDVideo;
        if (has(paths, 19)) to.sTimeZone = from.sTimeZone;
        if (has(paths, 25)) to.iVolumeMute = from.iVolumeMute;
        if (has(paths, 27)) to.iAntiFlicker = from.iAntiFlicker;
        if (has(paths, 28)) to.iCameraImageRotate = from.iCameraImageRotate;
        if (has(paths, 29)) to.bFaceDetection = from.bFaceDetection;
        if (has(paths, 31)) to.sVideoQuality = from.sVideoQuality;
        if (has(paths, 32)) to.cScheduleMute = from.cScheduleMute;
        if (has(paths, 33)) to.cMotionRegions = from.cMotionRegions;
        if (has(paths, 34)) to.iCloudRecord = from.iCloudRecord;
        if (has(paths, 35)) to.cScheduleCloudRecord = from.cScheduleCloudRecord;
        if (has(paths, 36)) to.iNotificationInterval = from.iNotificationInterval;
        if (has(paths, 38)) to.bMechicalShutter = from.bMechicalShutter;
        if (has(paths, 40)) to.bPIRDetection = from.bPIRDetection;
        if (has(paths, 46)) to.bEmailNotification = from.bEmailNotification;
        if (has(paths, 47)) to.bTamperDetection = from.bTamperDetection;
        if (has(paths, 65)) to.cScheduleNotSendAlerts = from.cScheduleNotSendAlerts;
        if (has(paths, 70)) to.sSelfDefine = from.sSelfDefine;
        if (has(paths, 77)) to.cAlarmBuzz = from.cAlarmBuzz;
        if (has(paths, 78)) to.sGeneralSelfDefine = from.sGeneralSelfDefine;
        if (paths == null) {
            to.bBatteryMode = from.bBatteryMode;
            to.iWifiQuality = from.iWifiQuality;
            to.sWifiNetWork = from.sWifiNetWork;
        }
    }
}
