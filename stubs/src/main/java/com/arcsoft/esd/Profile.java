// Stand-in for the ESD device-management cloud SDK (native, not served); fields as its callers in com.v2 use them.
package com.arcsoft.esd;

public class Profile {
    public String sTitle;
    public String sTimeZone;
    public int iAntiFlicker;
    public int iCameraImageRotate;
    public int iHDVideo;
    public int iVolumeMute;
    public String sVideoQuality;
    public int iMotionSensitivity;
    public boolean bMotionDetection;
    public int iSoundSensitivity;
    public boolean bSoundDetection;
    public int iNightVision;
    public boolean bPIRDetection;
    public boolean bEmailNotification;
    public boolean bTamperDetection;
    public boolean bFaceDetection;
    public int iNotificationInterval;
    public int iCloudRecord;
    public boolean bStatusLight;
    public int iStatus;
    public boolean bMechicalShutter;
    public boolean bBatteryMode;
    public String sSelfDefine;
    public String sGeneralSelfDefine;
    public int iWifiQuality;
    public String sWifiNetWork;
    public Schedules cScheduleNotSendAlerts;
    public Schedules cScheduleTurnOff;
    public Schedules cScheduleMute;
    public Schedules cScheduleCloudRecord;
    public SETTING_MotionRegions cMotionRegions;
    public AlarmBuzz cAlarmBuzz;
}
