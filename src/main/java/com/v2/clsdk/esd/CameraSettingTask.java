/*
 * Writes one camera setting to the ESD service and reports a numeric result code. execute checks
 * the type, params and source id. It then has applySetting build a fresh Profile that holds only
 * the field for the chosen type, with that field's id stored in settingId. saveToEsd passes both
 * to EsdClient.saveSettings and stores the returned code in the shared result. The result object
 * starts at -1 and is the same instance execute returns. The listener can also set the code to 0
 * when a matching Setting response arrives.
 */
package com.v2.clsdk.esd;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.arcsoft.esd.AlarmBuzz;
import com.arcsoft.esd.Profile;
import com.arcsoft.esd.SETTING_MotionRegionInfo;
import com.arcsoft.esd.SETTING_MotionRegions;
import com.arcsoft.esd.Schedules;
import com.arcsoft.esd.ValueInfo;
import com.v2.clsdk.ErrorDef;
import com.v2.clsdk.Log;
import com.v2.clsdk.model.MotionRegionInfo;
import com.v2.clsdk.model.ScheduleInfo;
import com.v2.clsdk.p2p.OnCameraMessageListener;
import com.v2.clsdk.xmpp.XmppRequest;
import com.v2.clsdk.xmpp.XmppResponse;

import java.util.List;

public class CameraSettingTask {

	private static final String TAG = "CAMERASETTINGTASK";
	private final Context context;
	private final CameraSettingParams.CameraSettingType settingType;
	private final CameraSettingParams params;
	/**
	 * Created once with code -1; execute, saveToEsd and handleCameraMessage all write into this
	 * same instance.
	 */
	private final CameraSettingResult result;
	/**
	 * Rebuilt on every applySetting call; null marks a setting type with no case.
	 */
	private Profile profile;
	// ESD id of the profile field being changed
	private int settingId;
    /**
     * Serves both as the source of request ids that incoming responses must match and as the
     * monitor that handleCameraMessage notifies on.
     */
    private XmppRequest xmppClient;

	/**
	 * Forwards camera messages to handleCameraMessage; online and offline events are ignored.
	 */
	final OnCameraMessageListener cameraMessageListener = new OnCameraMessageListener() {
		@Override
		public void onCameraMessage(MessageType type, Object data) {
			handleCameraMessage(type, data);
		}

		@Override
		public void onCameraOnline(String srcId) {

		}

		@Override
		public void onCameraOffline(String srcId) {

		}
	};

	public CameraSettingTask(Context context, CameraSettingParams.CameraSettingType settingType, CameraSettingParams params) {
		this.context = context;
		this.settingType = settingType;
		this.params = params;
		this.result = new CameraSettingResult(-1);
	}

	/**
	 * Each case fills a single Profile field and sets its id, so saveSettings is told to write
	 * just that field; every other field keeps its Profile default.
	 */
	private void applySetting(CameraSettingParams.CameraSettingType type, CameraSettingParams params) {
		profile = new Profile();

		switch (type) {
		case CameraName:
			settingId = 1;
			profile.sTitle = params.getCameraName();
			break;
		case CameraTimezone:
			settingId = 19;
			profile.sTimeZone = params.getCameraTimeZoneString();
			break;
		case AntiFlickerFrequency:
			settingId = 27;
			profile.iAntiFlicker = params.getAntiFlickerFrequency();
			break;
		case RotateVideo:
			settingId = 28;
			profile.iCameraImageRotate = params.getRotateAngle();
			break;
		case HdVideoStreaming:
			settingId = 17;
			profile.iHDVideo = params.getHdVideo();
			break;
		case CameraMicrophone:
			settingId = 25;
			profile.iVolumeMute = params.getCameraMicrophone();
			break;
		case VideoQuality:
			settingId = 31;
			profile.sVideoQuality = params.getVideoQuality();
			break;
		case MotionSensitivity:
			settingId = 8;
			profile.iMotionSensitivity = params.getMotionSensitivity();
			break;
		case MotionDetection:
			settingId = 7;
			profile.bMotionDetection = params.getMotionDetection();
			break;
		case SoundSensitivity:
			settingId = 10;
			profile.iSoundSensitivity = params.getSoundSensitivity();
			break;
		case SoundDetection:
			settingId = 9;
			profile.bSoundDetection = params.getSoundDetection();
			break;
		case NightMode:
			settingId = 14;
			profile.iNightVision = params.getNightMode();
			break;
		case PirDetection:
			settingId = 40;
			profile.bPIRDetection = params.getPirDetection();
			break;
		case EmailNotification:
			settingId = 46;
			profile.bEmailNotification = params.getEmailNotification();
			break;
		case TamperDetection:
			settingId = 47;
			profile.bTamperDetection = params.getTamperDetection();
			break;
		case FaceDetection:
			settingId = 29;
			profile.bFaceDetection = params.getFaceDetection();
			break;
		case NotificationInterval:
			settingId = 36;
			profile.iNotificationInterval = params.getNotificationInterval();
			break;
		case CloudRecord:
			settingId = 34;
			profile.iCloudRecord = params.getCloudRecord();
			break;
		case LED:
			settingId = 16;
			profile.bStatusLight = params.getLedTurnedOn();
			break;
		case AlertSchedule:
			settingId = 65;
			List<ScheduleInfo> alertSchedules = params.getAlertScheduleList();
			// A null list only logs: the schedule field stays unset, but settingId is still set
			// and the save still runs. An empty list gives a zero-length array. The other schedule
			// cases below follow the same rule.
			if (alertSchedules != null) {
				Schedules schedules = new Schedules();
				schedules.valueList = new ValueInfo[alertSchedules.size()];
				for (int i = 0; i < alertSchedules.size(); i++) {
					ScheduleInfo obj = alertSchedules.get(i);
					// Each ScheduleInfo converts itself, and the array keeps the list order.
					ValueInfo info = obj.toValueInfo();
					schedules.valueList[i] = info;
				}
				profile.cScheduleNotSendAlerts = schedules;
			} else {
				Log.d(TAG, "Alert schedule is empty");
			}
			break;
		case TurnOffCameraSchedule:
			settingId = 4;
			List<ScheduleInfo> turnOffSchedules = params.getTurnOffScheduleList();
			if (turnOffSchedules != null) {
				Schedules schedules = new Schedules();
				schedules.valueList = new ValueInfo[turnOffSchedules.size()];
				for (int i = 0; i < turnOffSchedules.size(); i++) {
					ScheduleInfo obj = turnOffSchedules.get(i);
					ValueInfo info = obj.toValueInfo();
					schedules.valueList[i] = info;
				}
				profile.cScheduleTurnOff = schedules;
			} else {
				Log.d(TAG, "Turn off schedule is empty");
			}
			break;
		case MuteSchedule:
			settingId = 32;
			List<ScheduleInfo> muteSchedules = params.getMuteScheduleList();
			if (muteSchedules != null) {
				Schedules schedules = new Schedules();
				schedules.valueList = new ValueInfo[muteSchedules.size()];
				for (int i = 0; i < muteSchedules.size(); i++) {
					ScheduleInfo obj = muteSchedules.get(i);
					ValueInfo info = obj.toValueInfo();
					schedules.valueList[i] = info;
				}
				profile.cScheduleMute = schedules;
			} else {
				Log.d(TAG, "Mute schedule is empty");
			}
			break;
		case CloudRecordSchedule:
			settingId = 35;
			List<ScheduleInfo> recordSchedules = params.getCloudRecordScheduleList();
			if (recordSchedules != null) {
				Schedules schedules = new Schedules();
				schedules.valueList = new ValueInfo[recordSchedules.size()];
				for (int i = 0; i < recordSchedules.size(); i++) {
					ScheduleInfo obj = recordSchedules.get(i);
					ValueInfo info = obj.toValueInfo();
					schedules.valueList[i] = info;
				}
				profile.cScheduleCloudRecord = schedules;
			} else {
				Log.d(TAG, "Cloud record schedule is empty");
			}
			break;
		case SelfDef:
			settingId = 70;
			profile.sSelfDefine = params.getSelfDefineValue();
			break;
		case GeneralSelfDef:
			settingId = 78;
			// The string bytes use the platform default charset, and NO_WRAP keeps the Base64 on
			// one line, so "ab" becomes "YWI=".
			byte[] vals = params.getGeneralSelfDefineValue().getBytes();
			profile.sGeneralSelfDefine = Base64.encodeToString(vals, Base64.NO_WRAP);
			break;
		case CameraStatus:
			settingId = 3;
			profile.iStatus = params.getCameraStatus();
			break;
		case MotionRegion:
			settingId = 33;
			List<MotionRegionInfo> motionRegions = params.getMotionRegions();
			if (motionRegions != null) {
				profile.cMotionRegions = new SETTING_MotionRegions();
				// num and the array length both come from the list size, so the two always agree.
				profile.cMotionRegions.num = motionRegions.size();
				profile.cMotionRegions.list = new SETTING_MotionRegionInfo[motionRegions.size()];
				for (int i = 0; i < motionRegions.size(); i++) {
					profile.cMotionRegions.list[i] = motionRegions.get(i).toRegionInfo();
				}
			} else {
				Log.d(TAG, "Motion region is empty");
			}
			break;
		case MechanicalShutter:
			settingId = 38;
			profile.bMechicalShutter = params.getMechanicalShutter();
			break;
		case CameraBuzzer:
			settingId=77;
			AlarmBuzz alarmBuzz=new AlarmBuzz();
			alarmBuzz.status=params.isCameraBuzz();
			// buzzTime is always 30; only the on/off status comes from params.
			alarmBuzz.buzzTime=30;
			profile.cAlarmBuzz=alarmBuzz;
			break;
		default:
			// execute checks for this null and rejects the type before any network call.
			profile = null;
			settingId = -1;
			break;
		}
	}

	/**
	 * Accepts only Setting messages that carry an XmppResponse whose response-request id and
	 * request id both equal the ones xmppClient last used; anything else is ignored. On a match it
	 * sets code 0 and wakes every thread waiting on xmppClient. notifyAll must be called while
	 * holding that lock, so the code update sits inside the same block.
	 */
	private void handleCameraMessage(OnCameraMessageListener.MessageType type, Object data) {
		if (type == OnCameraMessageListener.MessageType.Setting && data != null && data instanceof XmppResponse) {
			XmppResponse response = (XmppResponse) data;
			int lastResponseRequestId = xmppClient.getResponseRequest();
			int responseRequestId = response.getResponseRequest();
			int lastRequestId = xmppClient.getRequest();
			int requestId = response.getRequest();

            if (lastResponseRequestId == responseRequestId && lastRequestId == requestId) {
                synchronized (xmppClient) {
					result.setCode(0);

                    xmppClient.notifyAll();
                }
            }
        }
    }
    
    /**
     * Blocks on the ESD call. The returned code replaces the -1 default, and the one-element id
     * array limits the save to the field applySetting filled.
     */
    private void saveToEsd() {
		int code = EsdClient.getInstance().saveSettings(context, params.getSrcId(), profile,
				new int[]{ settingId });
		result.setCode(code);
		Log.d(TAG, String.format("save to ESD end, result=[%s]", code));
	}

	/**
	 * Runs in the caller's thread. A null type, null params or empty source id skips all work and
	 * returns INVALID_PARAMS; otherwise the code comes from saveToEsd. Calling it again rebuilds
	 * the profile and overwrites the same result object.
	 */
	public CameraSettingResult execute() {
		CameraSettingResult result = this.result;

		if (settingType != null && params != null && !TextUtils.isEmpty(params.getSrcId())) {
			Log.d(TAG, String.format("start, type=[%s], params=[%s]", settingType.name(), params));

			applySetting(settingType, params);
			if (profile == null) {
				this.result.setCode(ErrorDef.INVALID_PARAMS);
			} else {
				saveToEsd();
			}
		} else {
			Log.w(TAG, String.format("Invalid params: type=[%s], params=[%s]", settingType, params));
			this.result.setCode(ErrorDef.INVALID_PARAMS);
		}

		return result;
	}

}
