/*
 * Serializable holder for one user's profile, session, location, timestamps and notification
 * switches. Most values are private fields with getters and setters, and a few are public mutable
 * fields. The class holds no logic: each accessor reads or writes one field. Defaults are Java's
 * zero values except loginType, which starts at 2, and channel, which starts at other.
 */
package com.soldabex.safe.sdk.internal;

import java.io.Serializable;

/**
 * User settings data model.
 */
public final class UserSettings implements Serializable {
    /**
     * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing
     * or retyping a field changes it, and instances serialized before the change then fail to
     * load.
     */
    private int loginType = 2;
    private String userPhone;
    private String sessionToken;
    private String userName;
    private String userNickname;
    private String profileImage;
    private boolean vipFlag;
    private boolean isLoggedIn;
    private boolean guideShown;
    /**
     * expireTime, updateTime and lastLoginTime are plain longs with an unset value of 0; this
     * class doesn't fix their unit.
     */
    private long expireTime;

    public boolean isLoggedIn() {
        return isLoggedIn;
    }

    public void setGuideShown(boolean guideShown) {
        this.guideShown = guideShown;
    }

    public boolean isGuideShown() {
        return guideShown;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    private long updateTime;

    /**
     * Unset coordinates read as 0.0, which can't be told apart from a real latitude or longitude
     * of 0.
     */
    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * lastSyncTime has only a setter here, but it is still written out with the object when
     * serialized.
     */
    private long lastSyncTime;

    public void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    private long lastLoginTime;

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    /**
     * gender is an int code whose values this class doesn't define; it is 0 when unset.
     */
    private int gender;

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    private String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    private String address;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getProfileImage() {
        return profileImage;
    }

    /**
     * This is the only writer of loginType, and it replaces the default of 2.
     */
    public void setLoginType(int type) {
        loginType = type;
    }

    /**
     * The notification switches pushEnabled, soundEnabled, vibrateEnabled and lightEnabled all
     * start false until their setters run.
     */
    private boolean pushEnabled;

    public boolean isPushEnabled() {
        return pushEnabled;
    }

    public void setPushEnabled(boolean pushEnabled) {
        this.pushEnabled = pushEnabled;
    }

    private boolean soundEnabled;

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    private boolean vibrateEnabled;

    public boolean isVibrateEnabled() {
        return vibrateEnabled;
    }

    public void setVibrateEnabled(boolean vibrateEnabled) {
        this.vibrateEnabled = vibrateEnabled;
    }

    private boolean lightEnabled;

    public boolean isLightEnabled() {
        return lightEnabled;
    }

    public void setLightEnabled(boolean lightEnabled) {
        this.lightEnabled = lightEnabled;
    }

    /**
     * autoUpdateEnabled and locationSharing also start false.
     */
    private boolean autoUpdateEnabled;

    public boolean isAutoUpdateEnabled() {
        return autoUpdateEnabled;
    }

    public void setAutoUpdateEnabled(boolean autoUpdateEnabled) {
        this.autoUpdateEnabled = autoUpdateEnabled;
    }

    private boolean locationSharing;

    public boolean isLocationSharing() {
        return locationSharing;
    }

    public void setLocationSharing(boolean locationSharing) {
        this.locationSharing = locationSharing;
    }

    /**
     * isVip and setVip read and write vipFlag, so the accessor names differ from the field name.
     */
    public boolean isVip() {
        return vipFlag;
    }

    public void setVip(boolean vipFlag) {
        this.vipFlag = vipFlag;
    }

    /**
     * Public field that defaults to other; callers read and write it directly, with no accessor.
     */
    public String channel = "other";

    private String backgroundUrl;

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    /**
     * debugMode, launchedBefore and deviceId are public fields that start as false, false and
     * null, and callers set and read them directly.
     */
    public boolean debugMode;

    public boolean launchedBefore;

    public String deviceId;

    /**
     * Group key (AgeGroup) of a connect user, as the server's "followGroup".
     */
    public String followGroup;
}
