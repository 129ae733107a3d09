/*
 * Holds the integer codes exchanged with cameras: request codes, subrequest codes that choose
 * which setting a Get or Set acts on, and value codes for statuses, schedules, lens moves and
 * other settings. XmppMessageParser compares incoming request, responseRequest and
 * responseSubRequest fields with these codes to choose a message class. The WiFi tasks pair
 * Request_Get or Request_Set with a WiFi subrequest.
 */
package com.v2.clsdk.xmpp;

public class XmppDef {

    /**
     * Request_Unknown and Subrequest_Unknown are -1; apart from Request_AccountInfoToStb, every
     * other request and subrequest code is positive.
     */
    public static final int Request_Unknown = -1;

    public static final int Request_RemoveCamera = 0x900;

    /**
     * XmppMessageParser matches this against responseRequest rather than request, and such
     * messages become XmppUpdateMessage.
     */
    public static final int Request_AutoUpdate = 0x1001;

    public static final int Request_StubStatus = 0x715;

    public static final int Request_TurnOnOff = 0x717;
    public static final int Request_TurnedOnOff = 0x718;

    public static final int Request_PlayCameraAudio = 0x721;

    public static final int Request_DoEnforce = 0x720;

    /**
     * Incoming BatteryMode requests reach listeners as the battery mode value alone, not the
     * request.
     */
    public static final int Request_BatteryMode = 0x726;

    public static final int Request_DoRebootDevice = 0x725;

    public static final int Request_PowerOff = 0x727;

    /**
     * An incoming Set is parsed as a request only with Subrequest_MechanicalShutter; other Set
     * messages are parsed as replies.
     */
    public static final int Request_Set = 0x701;

    //1792 0x700
    public static final int Request_Get = 0x700;

    public static final int Request_SendCameraAddSucceed = 0x71C;
    public static final int Request_UpdatingStatus = 0x1002;

    /**
     * A Customized reply with result code 0 reaches listeners as CustomizedMessageInfo; with any
     * other code it goes out as a plain Setting message.
     */
    public static final int Request_Customized = 0x2001;
    /**
     * 0xF0000001 exceeds Integer.MAX_VALUE, so this int constant holds a negative value.
     */
    public static final int Request_AccountInfoToStb = 0xF0000001;
    public static final int Subrequest_Unknown = -1;
    public static final int Subrequest_DeviceName = 0x0001;
    public static final int Subrequest_MotionDetection = 0x0002;
    public static final int Subrequest_RecordingDestination = 0x0003;
    public static final int Subrequest_RecordingSchedule = 0x0004;
    public static final int Subrequest_LensPan = 0x0005;
    public static final int Subrequest_LensTilt = 0x0006;
    public static final int Subrequest_LensZoom = 0x0007;
    public static final int Subrequest_DeviceId = 0x0008;
    public static final int Subrequest_DevicePassword = 0x0009;
    public static final int Subrequest_AccountInfo = 0x0000000A;
    public static final int Subrequest_ImageFlip = 0x0000000B;
    public static final int Subrequest_ImageMirror = 0x0000000C;
    public static final int Subrequest_PasswordAccountRecording = 0x0000000D;

    public static final int Subrequest_MotionSensitivity = 0x000F;

    /**
     * Sent with Request_Get by GetCameraWiFiListTask; a successful reply's list is read through
     * XmppGenericResponse.getWiFiList.
     */
    public static final int Subrequest_WifiList = 0x00000010;
    /**
     * Sent with Request_Set by SetCameraWiFiAccountTask together with the WifiAccountInfo.
     */
    public static final int Subrequest_WifiAccountInfo = 0x00000011;

    public static final int Subrequest_TimeZone = 0x00000012;
    public static final int Subrequest_Led = 0x00000013;
    public static final int Subrequest_Infrared = 0x00000014;
    public static final int Subrequest_NightMode = 0x00000015;
    public static final int Subrequest_BaseInfo = 0x00000016;
    public static final int Subrequest_ImageRotate = 0x00000017;
    /**
     * Codes here are not in numeric order, so search the whole list before giving a new constant a
     * value.
     */
    public static final int Subrequest_TurnOffSchedule = 0x0000001A;

    public static final int Subrequest_ArcSoftNightMode = 0x00000019;
    public static final int Subrequest_LensPatrol = 0x00000018;
    public static final int Subrequest_Description = 0x0000001B;

    public static final int Subrequest_Sound = 0x0000001C;
    public static final int Subrequest_SoundSensitivity = 0x0000001D;
    public static final int Subrequest_HdVideo = 0x0000001E;
    public static final int Subrequest_Alerts = 0x0000001F;
    public static final int Subrequest_AlertMotion = 0x00000020;
    public static final int Subrequest_AlertSound = 0x00000021;
    public static final int Subrequest_AlertOffline = 0x00000022;
    public static final int Subrequest_AlertSchedule = 0x00000023;
    public static final int Subrequest_AntiFlickerFrequency = 0x00000024;
    public static final int Subrequest_CameraSound = 0x00000025;

    public static final int Subrequest_MuteSchedule = 0x00000037;

    public static final int Subrequest_VideoQuality = 0x00000039;
    public static final int Subrequest_MotionRegion = 0x00000038;

    public static final int Subrequest_CloudRecording = 0x00000040;
    public static final int Subrequest_CloudRecordingSchedule = 0x00000041;
    public static final int Subrequest_NotificationInterval_New = 0x00000043;
    public static final int Subrequest_FaceDetection = 0x00000042;

    public static final int Subrequest_MagicZoom = 0x00000044;

    /**
     * An incoming Set with this subrequest becomes MechanicalShutterInfo, whose flag is true only
     * when the value is 1.
     */
    public static final int Subrequest_MechanicalShutter = 0x00000045;

    public static final int Subrequest_CameraBuzzer = 0x00000059;

    public static final int Subrequest_StorageFormat = 0x00000057;

    /**
     * A reply whose responseSubRequest equals this code is parsed as XmppLensPresetMessage instead
     * of XmppGenericResponse.
     */
    public static final int Subrequest_LensPanPreset = 0x00000051;

    public static final int Subrequest_LensPanContinue = 0x00000052;

    /**
     * Compared with an update message's response: Finished makes the parser send
     * DownloadProgressInfo, and any other value an UpdatingCamera message.
     */
    public static final int UpdatingStatus_Finished = 0;
    public static final int UpdatingStatus_Processing = 1;

    public static final int Status_Unknown = -1;
    public static final int Status_Off = 0;
    public static final int Status_On = 1;
    public static final int Status_Auto = 2;
    public static final int Status_OffBySchedule = 3;
    public static final int Status_OffByManual = 4;
    public static final int Status_OffByUpdate = 5;


    public static final int PowerOff_MyFox = 1;

    //AntiFlickerFrequency
    public static final int AntiFlicker_50HZ = 50;
    public static final int AntiFlicker_60HZ = 60;


    public static final int CameraSound_Off = 0;
    public static final int CameraSound_On = 1;

    /**
     * Weekly days are single bits, Sunday 1 up to Saturday 64, so days combine with OR; 127 is all
     * seven, 1+2+4+8+16+32+64.
     */
    public static final int ScheduleRepeat_WeeklyNone = 0;
    public static final int ScheduleRepeat_WeeklySunday = 1;
    public static final int ScheduleRepeat_WeeklyMonday = 2;
    public static final int ScheduleRepeat_WeeklyTuesday = 4;
    public static final int ScheduleRepeat_WeeklyWednesday = 8;
    public static final int ScheduleRepeat_WeeklyThursday = 16;
    public static final int ScheduleRepeat_WeeklyFriday = 32;
    public static final int ScheduleRepeat_WeeklySaturday = 64;

    public static final int ScheduleRepeat_WeeklyAllDay = 127;

    /**
     * Each mask is the bitwise NOT of its day bit, e.g. ~1 = -2 and ~4 = -5, so AND clears one
     * day: 127 & -3 gives 125, every day but Monday.
     */
    public static final int ScheduleRepeatMask_WeeklySunday = -2;
    public static final int ScheduleRepeatMask_WeeklyMonday = -3;
    public static final int ScheduleRepeatMask_WeeklyTuesday = -5;
    public static final int ScheduleRepeatMask_WeeklyWednesday = -9;
    public static final int ScheduleRepeatMask_WeeklyThursday = -17;
    public static final int ScheduleRepeatMask_WeeklyFriday = -33;
    public static final int ScheduleRepeatMask_WeeklySaturday = -65;

    /**
     * Repeat types are plain sequential values, not bit flags like the weekly days.
     */
    public static final int ScheduleRepeatType_Once = 0;
    public static final int ScheduleRepeatType_Everyday = 1;
    public static final int ScheduleRepeatType_Weekly = 2;
    public static final int ScheduleRepeatType_Monthly = 3;

    /**
     * LensPanReset and LensPanContinueStop both use 0, so the value alone does not tell them
     * apart.
     */
    public static final int PtzValue_LensPanLeft = 1;
    public static final int PtzValue_LensPanRight = 2;
    public static final int PtzValue_LensPanUp = 3;
    public static final int PtzValue_LensPanDown = 4;
    public static final int PtzValue_LensPanReset = 0;
    public static final int PtzValue_LensPanContinueStop = 0;

    /**
     * Tilt, patrol and zoom encode opposite directions as 1 and -1.
     */
    public static final int PtzValue_LensTiltClockwise = 1;
    public static final int PtzValue_LensTiltCounterClockwise = -1;

    public static final int PtzValue_LensPatrolToggle = 0;
    public static final int PtzValue_LensPatrolOpen = 1;
    public static final int PtzValue_LensPatrolClose = -1;

    public static final int PtzValue_ImageFlip = 1;
    public static final int PtzValue_ImageMirror = 1;

    public static final int PtzValue_LensZoomIn = 1;
    public static final int PtzValue_LensZoomOut = -1;

    public static final int PtzValue_ImageRotate0 = 0;
    public static final int PtzValue_ImageRotate90 = 90;
    public static final int PtzValue_ImageRotate180 = 180;
    public static final int PtzValue_ImageRotate270 = 270;


    public static final int Enfource_Timezone = 1;
    public static final int Enfource_DeviceName = 2;

    /**
     * Night mode values 0, 1 and 2 equal Status_Off, Status_On and Status_Auto.
     */
    public static final int ArcSoftNightMode_On = 1;
    public static final int ArcSoftNightMode_Off = 0;
    public static final int ArcSoftNightMode_Auto = 2;

    public static final int ArcSoftVideoQuality_Low = 1;
    public static final int ArcSoftVideoQuality_Middle = 3;
    public static final int ArcSoftVideoQuality_high = 5;


    private XmppDef() {
    }
}
