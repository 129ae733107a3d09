package com.fenvavel.opensdk.api.model;

import org.json.JSONObject;

/**
 * Camera metadata returned by method=meta.
 */
public class CamLive {
    private String deviceId;
    private int dataType;
    private int connectType;
    private String connectCid;
    private String streamId;
    private int status;
    private String description;
    private int cvrDay;
    private long cvrEndTime;
    private String shareId;
    private String uk;
    private String thumbnail;
    private int grantNum;
    private String avator;
    private int needupdate;
    private int forceUpgrade;

    public static CamLive fromJson(JSONObject o) {
        CamLive c = new CamLive();
        c.deviceId = o.optString("deviceid");
        c.dataType = o.optInt("data_type");
        c.connectType = o.optInt("connect_type");
        c.connectCid = o.optString("connect_cid");
        c.streamId = o.optString("stream_id");
        c.status = o.optInt("status");
        c.description = o.optString("description");
        c.cvrDay = o.optInt("cvr_day");
        c.cvrEndTime = o.optLong("cvr_end_time");
        c.shareId = o.optString("shareid");
        c.uk = o.optString("uk");
        c.thumbnail = o.optString("thumbnail");
        c.grantNum = o.optInt("grantnum");
        c.avator = o.optString("avatar");
        c.needupdate = o.optInt("need_upgrade");
        c.forceUpgrade = o.optInt("force_upgrade");
        return c;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getDataType() {
        return dataType;
    }

    public int getConnectType() {
        return connectType;
    }

    public String getConnectCid() {
        return connectCid;
    }

    public String getStreamId() {
        return streamId;
    }

    public int getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }

    public int getCvrDay() {
        return cvrDay;
    }

    public long getCvrEndTime() {
        return cvrEndTime;
    }

    public String getShareId() {
        return shareId;
    }

    public String getUk() {
        return uk;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getGrantNum() {
        return grantNum;
    }

    public String getAvator() {
        return avator;
    }

    public int getNeedupdate() {
        return needupdate;
    }

    public int getForceUpgrade() {
        return forceUpgrade;
    }
}
