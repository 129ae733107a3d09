/*
 * Holds one camera's settings in a mutable bean and builds that bean from a device Profile.
 * parseFromProfile copies the Profile's scalar fields through the setters and Base64-decodes the
 * general self-defined value. It also turns the first space-separated token of the Profile's
 * time-zone text into a TimeZone. Each schedule array and the motion-region array become lists
 * through ScheduleInfo.parse and MotionRegionInfo.parse. The list getters return the stored list
 * itself, so a caller that edits a returned list changes this object's state.
 * getCameraTimeZoneString and toString render the current state as text.
 */
package com.v2.clsdk.esd;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.arcsoft.esd.Profile;
import com.arcsoft.esd.SETTING_MotionRegionInfo;
import com.arcsoft.esd.ValueInfo;
import com.v2.clsdk.model.CameraInfo;
import com.v2.clsdk.model.MotionRegionInfo;
import com.v2.clsdk.model.ScheduleInfo;
import com.v2.clsdk.model.WifiAccountInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class CameraSettingParams {
    /**
     * Filled from the Profile's not-send-alerts schedule. It stays null when that Profile
     * container or its value list is null.
     */
    private List<ScheduleInfo> alertSchduleList;
    private int antiflicker;
    private boolean batteryMode;
    private int cameraMicrophone;
    private String cameraName;
    private String cameraSSID;
    /**
     * Raw status code: parseFromProfile copies Profile.iStatus unchanged, while the public boolean
     * setter can only write one of two codes.
     */
    private int cameraStatus;
    private int cloudRecord;
    private List<ScheduleInfo> cloudRecordScheduleList;
    private boolean emailNotification;

    /**
     * setMotionRegions overwrites each entry's enable flag, so the flags reflect the last
     * isSmallPhone argument rather than the parsed values.
     */
    private List<MotionRegionInfo> motionRegionList;
	private List<ScheduleInfo> muteScheduleList;

	private int notificationInterval;
    private int hdVideo;
	private boolean led;
    private boolean motionDetection;
    private int motionSensitivity;
    private int nightMode;
    private boolean pirDetection;
    private int rotateAngle;
	private boolean soundDetection;
	private int soundSensitivity;
	private String videoQuality;
	/**
	 * Copied as-is from the Profile, whereas generalSelfDef holds the Base64-decoded form of its
	 * Profile counterpart.
	 */
	private String selfDef;
	private String generalSelfDef;
	private String srcId;
	private boolean mechanicalShutter;
	private boolean faceDetection;
	private boolean tamperDetection;
	/**
	 * Set only when the Profile's time-zone text has a non-empty first token; TimeZone.getTimeZone
	 * returns GMT for IDs it does not recognise.
	 */
	private TimeZone timeZone;
	private List<ScheduleInfo> turnOffScheduleList;
	private WifiAccountInfo wifiAccountInfo;

	private boolean cameraBuzz;

	private int wifiQuality;

	/**
	 * Identifies individual setting kinds, and the constant names match the fields here, for
	 * example CameraTimezone for timeZone and CameraBuzzer for cameraBuzz.
	 */
	public enum CameraSettingType{
		AlertSchedule,
		AntiFlickerFrequency,
		BatteryMode,
		CameraMicrophone,
		CameraName,
		CameraStatus,
		CameraTimezone,
        CloudRecord,
		CloudRecordSchedule,
        EmailNotification,
		FaceDetection,
		HdVideoStreaming,
		LED,
		MechanicalShutter,
		MotionDetection,
		MotionRegion,
		MotionSensitivity,
		MuteSchedule,
		NightMode,
		NotificationInterval,
		PirDetection,
		RotateVideo,
		SelfDef,
		GeneralSelfDef,
		SoundDetection,
		SoundSensitivity,
		TamperDetection,
		TurnOffCameraSchedule,
		VideoQuality,
		CameraBuzzer
    }

	public boolean isBatteryMode() {
		return batteryMode;
	}

	public List<ScheduleInfo> getAlertScheduleList() {
		return alertSchduleList;
	}

	public int getAntiFlickerFrequency() {
		return antiflicker;
	}
	
	public int getCameraMicrophone() {
		return cameraMicrophone;
	}

	public String getCameraName() {
		return cameraName;
	}

	public String getCameraSsid() {
		return cameraSSID;
	}

	public int getCameraStatus() {
		return cameraStatus;
	}

	/**
	 * Builds a GMT±H:MM label from the zone's offset at the current instant, so daylight saving in
	 * force now is included. Example: an offset of -12600000 ms gives abs 12600000, hours
	 * 12600000/3600000 = 3 and minutes (12600000/60000)%60 = 210%60 = 30, producing GMT-3:30.
	 * Hours are not zero-padded; minutes are always two digits.
	 */
	private String formatOffset(TimeZone timeZone){
		int offset = timeZone.getOffset(Calendar.getInstance().getTimeInMillis());
		int abs = Math.abs(offset);
		StringBuilder buffer = new StringBuilder();
		buffer.append("GMT");

		// A zero offset takes the plus branch, giving GMT+0:00.
		if (offset < 0) {
			buffer.append('-');
		} else {
			buffer.append('+');
		}

		buffer.append(abs / (60 * 60 * 1000));

		buffer.append(':');
		// abs/60000 is the total number of minutes, and %60 keeps only the minutes past the whole
		// hours already written.
		int minutes = (abs / (60 * 1000)) % 60;
		if (minutes < 10) {
			buffer.append('0');
		}
		buffer.append(minutes);

		return buffer.toString();
	}

	/**
	 * Returns null when no time zone has been set. Otherwise it returns the zone ID, its GMT label
	 * and the raw offset in seconds; a zone at +5:30 yields "ID GMT+5:30 offset 19800", since
	 * 19800000 ms / 1000 = 19800.
	 */
	public String getCameraTimeZoneString() {
		String result = null;
		if(timeZone != null){
			result = timeZone.getID() + " " + formatOffset(timeZone) + " offset " + timeZone.getOffset(Calendar.getInstance().getTimeInMillis())/1000;
		}
		return result;
	}

	public int getCloudRecord() {
		return cloudRecord;
	}


	public List<ScheduleInfo> getCloudRecordScheduleList() {
		return cloudRecordScheduleList;
	}

	public boolean getEmailNotification() {
		return emailNotification;
	}

	public boolean getFaceDetection() {
		return faceDetection;
	}
	
	/**
	 * When filled by parseFromProfile, this holds the Base64-decoded text built with the platform
	 * default charset, not the encoded string carried by the Profile.
	 */
	public String getGeneralSelfDefineValue(){
		return generalSelfDef;
	}
	
	public int getHdVideo() {
		return hdVideo;
	}

	public boolean getLedTurnedOn() {
		return led;
	}

	public boolean getMechanicalShutter() {
		return mechanicalShutter;
	}

	public boolean getMotionDetection() {
		return motionDetection;
	}

	public List<MotionRegionInfo> getMotionRegions() {
		return motionRegionList;
	}

	public int getMotionSensitivity() {
		return motionSensitivity;
	}

	public List<ScheduleInfo> getMuteScheduleList() {
		return muteScheduleList;
	}

	public int getNightMode() {
		return nightMode;
	}

	public int getNotificationInterval() {
		return notificationInterval;
	}

	public boolean getPirDetection() {
		return pirDetection;
	}

	public int getRotateAngle() {
		return rotateAngle;
	}
	
	public String getSelfDefineValue(){
        return selfDef;
    }
	
	public boolean getSoundDetection() {
		return soundDetection;
	}
	
	public int getSoundSensitivity() {
		return soundSensitivity;
	}

	public String getSrcId() {
        return srcId;
    }
	
	public boolean getTamperDetection() {
		return tamperDetection;
	}

	public List<ScheduleInfo> getTurnOffScheduleList() {
		return turnOffScheduleList;
	}
	
	@Deprecated
	public String getVideoQuality() {
        return videoQuality;
    }
	
	public int getWifiQuality() {
		return wifiQuality;
	}

	/**
	 * Returns null when profile is null. Otherwise it returns a new instance whose source id and
	 * name come from cameraInfo and whose other settings come from the Profile. context and
	 * cameraInfo are also passed to ScheduleInfo.parse for every schedule entry. A schedule or
	 * region list stays null when its Profile container or array is null, and becomes an empty
	 * list when the array is empty.
	 */
	public static CameraSettingParams parseFromProfile(Context context, CameraInfo cameraInfo, Profile profile){
		CameraSettingParams params = null;
		if(profile != null){
			params = new CameraSettingParams();
			params.setSrcId(cameraInfo.getSrcId());
			params.setCameraName(cameraInfo.getName());
			
			//anti flicker
			params.setAntiFlickerFrequency(profile.iAntiFlicker);
			
			//CameraMicrophone
			params.setCameraMicrophone(profile.iVolumeMute);
			
			//rotate angle
			params.setRotateAngle(profile.iCameraImageRotate);
			
			//motion sensitivity
			params.setMotionSensitivity(profile.iMotionSensitivity);
			
			//night mode
			params.setNightMode(profile.iNightVision);
			
			//sound sensitivity
			params.setSoundSensitivity(profile.iSoundSensitivity);
			
			//camera status
			params.setCameraStatus(profile.iStatus);
			
			//notification interval
			params.setNotificationInterval(profile.iNotificationInterval);
			
			//cloud record
			params.setCloudRecord(profile.iCloudRecord);
			
			//hd video
			params.setHdVideo(profile.iHDVideo);
			
			//led mode
			params.setLedTurnedOn(profile.bStatusLight);
			
			//motion detection
			params.setMotionDetection(profile.bMotionDetection);
			
			//sound detection
			params.setSoundDetection(profile.bSoundDetection);
			
			//mechanical shutter
			params.setMechanicalShutter(profile.bMechicalShutter);
			
			//battery mode
			params.setBatteryMode(profile.bBatteryMode);
			
			//pir detection
			params.setPirDetection(profile.bPIRDetection);
			
			//face detection
			params.setFaceDetection(profile.bFaceDetection);

			//email notification
			params.setEmailNotification(profile.bEmailNotification);
			
			//tamper detection
			params.setTamperDetection(profile.bTamperDetection);
			
			//video quality
			params.setVideoQuality(profile.sVideoQuality);
			
			//selfdef
			params.setSelfDefineValue(profile.sSelfDefine);
			
			//generalselfdef
			params.setGeneralSelfDefineValue(new String(Base64.decode(profile.sGeneralSelfDefine, Base64.NO_WRAP)));
			
			//wifi quality
			params.setWifiQuality(profile.iWifiQuality);
			
			//camera wifi ssid
			params.setCameraSsid(profile.sWifiNetWork);

			// The buzzer flag is read from the status of the alarm-buzz sub-object rather than
			// from a flat Profile field.
			params.setCameraBuzz(profile.cAlarmBuzz.status);
			
			//camera time zone
			String timezone = profile.sTimeZone;
			// Only the text before the first space is used as the zone ID; for example,
			// "Europe/Paris GMT+1:00" yields "Europe/Paris", and the rest of the text is ignored.
			if(!TextUtils.isEmpty(timezone)){
				String[] splits = timezone.split(" ");
				if(splits != null && splits.length > 0){
					String t = splits[0];
					// A leading space makes the first token empty, and in that case the time zone
					// is left unset.
					if(!TextUtils.isEmpty(t)){
						params.setCameraTimeZone(TimeZone.getTimeZone(t));
					}
				}
			}
			
			//turn off schedule
			if(profile.cScheduleTurnOff != null 
					&& profile.cScheduleTurnOff.valueList != null){
				ValueInfo[] valueInfos = profile.cScheduleTurnOff.valueList;
				
				// Presized to the array length. Each ValueInfo produces one ScheduleInfo, kept in
				// array order.
				List<ScheduleInfo> list = new ArrayList<ScheduleInfo>(valueInfos.length);
				
				for(ValueInfo info : valueInfos){
					list.add(ScheduleInfo.parse(context, info, cameraInfo));
				}
				
				params.setTurnOffScheduleList(list);
			}
			
			//alert schedule
			if(profile.cScheduleNotSendAlerts != null 
					&& profile.cScheduleNotSendAlerts.valueList != null){
				// Same conversion as the turn-off schedule, feeding the alert schedule list.
				ValueInfo[] valueInfos = profile.cScheduleNotSendAlerts.valueList;
				
				List<ScheduleInfo> list = new ArrayList<ScheduleInfo>(valueInfos.length);
				
				for(ValueInfo info : valueInfos){
					list.add(ScheduleInfo.parse(context, info, cameraInfo));
				}
				params.setAlertScheduleList(list);
			}
			
			//motion regions
			if(profile.cMotionRegions != null
					&& profile.cMotionRegions.list != null){
				// Unlike schedule entries, regions are parsed without context or cameraInfo.
				SETTING_MotionRegionInfo[] infos = profile.cMotionRegions.list;

				List<MotionRegionInfo> list = new ArrayList<MotionRegionInfo>(infos.length);

				for(SETTING_MotionRegionInfo i : infos){
					list.add(MotionRegionInfo.parse(i));
				}
				
				// Passing false makes setMotionRegions mark every parsed region enabled with 1.
				params.setMotionRegions(list,false);
			}
			
			//mute schedule
			if(profile.cScheduleMute != null
					&& profile.cScheduleMute.valueList != null){
				ValueInfo[] valueInfos = profile.cScheduleMute.valueList;

				List<ScheduleInfo> list = new ArrayList<ScheduleInfo>(valueInfos.length);

				for(ValueInfo info : valueInfos){
					list.add(ScheduleInfo.parse(context, info, cameraInfo));
				}
				params.setMuteScheduleList(list);
			}
			
			//cloud record schedule
			if(profile.cScheduleCloudRecord != null
					&& profile.cScheduleCloudRecord.valueList != null){
				ValueInfo[] valueInfos = profile.cScheduleCloudRecord.valueList;

				List<ScheduleInfo> list = new ArrayList<ScheduleInfo>(valueInfos.length);

				for(ValueInfo info : valueInfos){
					list.add(ScheduleInfo.parse(context, info, cameraInfo));
				}
				params.setCloudRecordScheduleList(list);
			}
			
			
		}
		return params;
	}

	private void setBatteryMode(boolean batteryMode) {
		this.batteryMode = batteryMode;
	}
	
	public void setAlertScheduleList(List<ScheduleInfo> alertSchduleList) {
		this.alertSchduleList = alertSchduleList;
	}

	public void setAntiFlickerFrequency(int antiflicker) {
		this.antiflicker = antiflicker;
	}

	public void setCameraMicrophone(int cameraMicrophone) {
		this.cameraMicrophone = cameraMicrophone;
	}
	
	public void setCameraName(String cameraName) {
		this.cameraName = cameraName;
	}

	/**
	 * This setter is private, as are setCameraStatus(int), setWifiQuality and setBatteryMode, and
	 * inside this class only parseFromProfile calls them, so these values come from the Profile.
	 */
	private void setCameraSsid(String cameraSSID) {
		this.cameraSSID = cameraSSID;
	}

	private void setCameraStatus(int cameraStatus) {
		this.cameraStatus = cameraStatus;
	}

	/**
	 * The public way to change the status; any other code reaches cameraStatus only through
	 * parseFromProfile.
	 */
	public void setCameraStatus(boolean on) {
		// status code 1 when turned on, 4 when turned off
		this.cameraStatus = on? 1 : 4;
	}

	public void setCameraTimeZone(TimeZone timeZone) {
		this.timeZone = timeZone;
	}

	public void setCloudRecord(int cloudRecord) {
		this.cloudRecord = cloudRecord;
	}
	
	public void setCloudRecordScheduleList(List<ScheduleInfo> cloudRecordScheduleList) {
		this.cloudRecordScheduleList = cloudRecordScheduleList;
	}

	public void setEmailNotification(boolean emailNotification) {
		this.emailNotification = emailNotification;
	}

	public void setFaceDetection(boolean faceDetection) {
		this.faceDetection = faceDetection;
	}
	
	public void setGeneralSelfDefineValue(String generalSelfDef){
		this.generalSelfDef = generalSelfDef;
	}
	
	public void setHdVideo(int hdVideo) {
		this.hdVideo = hdVideo;
	}

	public void setLedTurnedOn(boolean led) {
		this.led = led;
	}
	
	public void setMechanicalShutter(boolean mechanicalShutter) {
		this.mechanicalShutter = mechanicalShutter;
	}

	public void setMotionDetection(boolean motionDetection) {
		this.motionDetection = motionDetection;
	}
	
	/**
	 * Stores the given list itself, then sets every region's enable flag to 0 when isSmallPhone is
	 * true and to 1 otherwise, which changes the caller's MotionRegionInfo objects. A null list is
	 * stored as null and the loop is skipped.
	 */
	public void setMotionRegions(List<MotionRegionInfo> motionRegions,boolean isSmallPhone) {
		this.motionRegionList = motionRegions;
		if (motionRegionList !=null)
		{
			for(MotionRegionInfo info : motionRegions){
				info.setEnable(isSmallPhone?0:1);
			}
			
		}
	}

	public void setMotionSensitivity(int motionSensitivity) {
		this.motionSensitivity = motionSensitivity;
	}

	public void setMuteScheduleList(List<ScheduleInfo> muteScheduleList) {
		this.muteScheduleList = muteScheduleList;
	}

	public void setNightMode(int nightMode) {
		this.nightMode = nightMode;
	}
	
	public void setNotificationInterval(int notificationInterval) {
		this.notificationInterval = notificationInterval;
	}
	
	public void setPirDetection(boolean pirDetection) {
		this.pirDetection = pirDetection;
	}

	public void setRotateAngle(int rotateAngle) {
		this.rotateAngle = rotateAngle;
	}
	
	public void setSelfDefineValue(String selfDef){
        this.selfDef = selfDef;
    }
	
	public void setSoundDetection(boolean soundDetection) {
		this.soundDetection = soundDetection;
	}
	
	public void setSoundSensitivity(int soundSensitivity) {
		this.soundSensitivity = soundSensitivity;
	}
	
	public void setSrcId(String srcId) {
        this.srcId = srcId;
    }
	
	public void setTamperDetection(boolean tamperDetection) {
		this.tamperDetection = tamperDetection;
	}

	public void setTurnOffScheduleList(List<ScheduleInfo> turnOffScheduleList) {
		this.turnOffScheduleList = turnOffScheduleList;
	}
	
	@Deprecated
	public void setVideoQuality(String videoQuality) {
        this.videoQuality = videoQuality;
    }

	private void setWifiQuality(int wifiQuality) {
		this.wifiQuality = wifiQuality;
	}




	public boolean isCameraBuzz() {
		return cameraBuzz;
	}

	public void setCameraBuzz(boolean cameraBuzz) {
		this.cameraBuzz = cameraBuzz;
	}

	/**
	 * Prints the fields inside brackets using %s, so null lists, a null zone or null strings
	 * appear as "null" and lists use their own toString.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("[").
		append(String.format("AlertScheduleList:%s, ", alertSchduleList)).
		append(String.format("AntiFlicker:%s, ", antiflicker)).
		append(String.format("BatteryMode:%s, ", batteryMode)).
		append(String.format("CameraMicrophone:%s, ", cameraMicrophone)).
		append(String.format("CameraName:%s, ", cameraName)).
		append(String.format("CameraSsid:%s, ", cameraSSID)).
		append(String.format("CameraStatus:%s, ", cameraStatus)).
		append(String.format("CloudRecord:%s, ", cloudRecord)).
		append(String.format("CloudRecordSchedule:%s, ", cloudRecordScheduleList)).
		append(String.format("EmailNotification:%s, ", emailNotification)).
		append(String.format("HdVideo:%s, ", hdVideo)).
		append(String.format("LED:%s, ", led)).
		append(String.format("MechanicalShutter:%s, ", mechanicalShutter)).
		append(String.format("MotionDetection:%s, ", motionDetection)).
		append(String.format("MotionRegionList:%s, ", motionRegionList)).
		append(String.format("MotionSensitivity:%s, ", motionSensitivity)).
		append(String.format("MuteScheduleList:%s, ", muteScheduleList)).
		append(String.format("NightMode:%s, ", nightMode)).
		append(String.format("NotificationInterval:%s, ", notificationInterval)).
		append(String.format("PirDetection:%s, ", pirDetection)).
		append(String.format("RotateAngle:%s, ", rotateAngle)).
		append(String.format("SoundDetection:%s, ", soundDetection)).
		append(String.format("SoundSensitivity:%s, ", soundSensitivity)).
		append(String.format("SelfDefine:%s, ", selfDef)).
		append(String.format("GeneralSelfDefine:%s, ", generalSelfDef)).
		append(String.format("SrcId:%s, ", srcId)).
		append(String.format("VideoQuality:%s, ", videoQuality)).
		append(String.format("TamperDetection:%s, ", tamperDetection)).
		append(String.format("TimeZone:%s, ", timeZone)).
		append(String.format("TurnOffScheduleList:%s, ", turnOffScheduleList)).
		append(String.format("WifiAccount:%s, ", wifiAccountInfo)).
		append(String.format("WifiQuality:%s", wifiQuality)).
		append(String.format("CameraBuzzer:%s", cameraBuzz));

		return builder.append("]").toString();
	}
}
