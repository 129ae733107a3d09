/*
 * Models one camera as reported by the cloud and answers questions about it. The static parse
 * builds an instance from a DeviceInfo record, decoding its comment, relay list, settings and
 * support strings. parse(CameraInfo) later copies a fresh record into an existing instance with
 * the same srcId. Capability checks read the stored feature bits and flags. powerOffCamera and
 * reboot send XMPP requests only when P2pManager reports the camera online, while
 * startCameraUpdate needs a CameraUpdateInfo attached first through setCameraUpdateInfo.
 */
package com.v2.clsdk.model;

import android.content.Context;
import android.text.TextUtils;

import com.arcsoft.esd.DeviceInfo;
import com.arcsoft.esd.LECAM_RelayIPInfo;
import com.v2.clsdk.ErrorDef;
import com.v2.clsdk.CameraModelMatcher;
import com.v2.clsdk.Log;
import com.v2.clsdk.ServerConfig;
import com.v2.clsdk.cloud.CloudManager;
import com.v2.clsdk.model.CameraUpdateInfo.UpdateType;
import com.v2.clsdk.p2p.P2pManager;
import com.v2.clsdk.utils.TimeZoneUtils;
import com.v2.clsdk.xmpp.XmppDef;
import com.v2.clsdk.xmpp.XmppMessageManager;
import com.v2.clsdk.xmpp.XmppGenericRequest;
import com.v2.clsdk.xmpp.XmppUpdateRequest;

import java.util.TimeZone;

import org.json.JSONObject;

public class CameraInfo extends ICameraInfo {

    private static final String TAG = "CameraInfo";

    /**
     * Port returned by getRelayServerPort when no usable port was parsed.
     */
    private static final int DEFAULT_RELAY_PORT = 50921;
    /**
     * Each mask clears exactly one of the low 16 bits, so OR-ing ptzFeature with it yields 0xFFFF
     * only when that bit is set (0x0800 for fish-eye, 0x0010 for lens pan) and no bit above the
     * low 16 is set.
     */
    private static final int MASK_FISH_EYE = 0xF7FF;
    private static final int MASK_LENS_PAN = 0xFFEF;
    private String createTime;
    private String timeZone;
    private String region;
    private String relayServerHost;
    private String relayServerPort;
    /**
     * thumbnailURL and dvrServiceName start as empty strings rather than null, so callers get ""
     * until a value is parsed.
     */
    private String thumbnailURL = "";
    private String dvrServiceName = "";
    private String cameraDeviceId;
    private String cameraModelType;
    private String cameraModelId;
    private String did;
    private int ptzFeature = 0;
    private int dvrServiceId = -1;
    private int dvrStatus = 0;
    private int dvrDays = 0;
    /**
     * privView, dvrServiceId and shareState start at -1 until a record supplies them; shareState 3
     * is the value isPrivateShare tests for.
     */
    private int privView = -1;
    private int connectLimit = 0;
    private int shareState = -1;
    /**
     * Kept unless the settings description contains an audio=N pair.
     */
    private int audioFormat = 2;
    private CameraUpdateInfo mCameraUpdateInfo;
    /**
     * Defaults to true, matching parse's rule that a missing shutter setting counts as on.
     */
    private boolean shutterOn = true;
    private boolean supportSdcard;
    private boolean supportFullDuplexTalk;
    private boolean mSupportWebsocket = false;

    /**
     * srcId is the identity used by equals and by every P2P and XMPP call, so an empty value is
     * rejected up front with NullPointerException, even when it is "" rather than null.
     */
    public CameraInfo(String srcId) {
        super();
        if (TextUtils.isEmpty(srcId)) {
            throw new NullPointerException("srcId can not be empty.");
        }
        this.srcId = srcId;
    }

    /**
     * Trims surrounding whitespace before model matching; null or empty passes through unchanged.
     */
    private String getCameraModelType() {
        return !TextUtils.isEmpty(cameraModelType) ? cameraModelType.trim() : cameraModelType;
    }

    /**
     * Returns null for null input. Each optional block below (thumbnail, comment JSON, relay list,
     * settings JSON, support JSON) is guarded on its own, so a malformed one is logged and skipped
     * while fields already set stay as parsed.
     */
    public static CameraInfo parse(DeviceInfo deviceInfo) {
        if (deviceInfo == null)
            return null;

        CameraInfo cameraInfo = new CameraInfo(deviceInfo.sDeviceID);
        cameraInfo.setSrcId(deviceInfo.sDeviceID);
        cameraInfo.setName(deviceInfo.sDeviceName);
        cameraInfo.setDid(deviceInfo.sDid);
        // A device status of 0 is stored as 1; any other value is kept.
        cameraInfo.setDeviceStatus(deviceInfo.iDeviceStatus == 0 ? 1 : deviceInfo.iDeviceStatus);
        cameraInfo.setConnectLimit(deviceInfo.iLimit);
        cameraInfo.setServiceId(deviceInfo.iServiceID);
        cameraInfo.setServiceName(deviceInfo.sServiceName);
        cameraInfo.setServiceDays(deviceInfo.iDVRDays);
        cameraInfo.setServiceStatus(deviceInfo.iStatus);
        cameraInfo.setTimeZone(deviceInfo.sTimeZone);
        cameraInfo.setRegion(deviceInfo.sRegion);
        // Online only when the status text equals "available", ignoring case.
        cameraInfo.setOnline("available".equalsIgnoreCase(deviceInfo.sOnlineStatus));
        cameraInfo.setModelId(deviceInfo.sModelId);
        cameraInfo.setShareId(deviceInfo.sShareId);
        cameraInfo.setShareState(deviceInfo.iShareStatus);
        cameraInfo.setCreateTime(deviceInfo.sCreateTime);
        cameraInfo.setPrivView(deviceInfo.iPrivView);

        if (!TextUtils.isEmpty(deviceInfo.sThumbnailUrlList)) {
            if (deviceInfo.sThumbnailUrlList.split("http").length > 2) {
                cameraInfo.setThumbnailURL("http" + deviceInfo.sThumbnailUrlList.split("http")[1]);
            } else {
                cameraInfo.setThumbnailURL(deviceInfo.sThumbnailUrlList);
            }
        }

        if (!TextUtils.isEmpty(deviceInfo.sComment)) {
            try {
                // Swapping square brackets for braces and single quotes for double quotes turns
                // the comment into JSON, e.g. ['FEATURE':16] becomes {"FEATURE":16}. A missing
                // FEATURE leaves ptzFeature 0, so neither fish-eye nor PTZ is reported.
                String comment = deviceInfo.sComment.replace('[', '{').replace(']', '}').replace('\'', '"');
                JSONObject jc = new JSONObject(comment);
                cameraInfo.setPtzFeature(jc.optInt("FEATURE", 0));
                cameraInfo.setCameraDeviceId(jc.optString("HWDID"));
                cameraInfo.setCameraModelType(jc.optString("HW"));
            } catch (Exception ops) {
                Log.info(TAG, ops, "CameraInfo parse e1");
            }
        }

        if (deviceInfo.cRelayIPList != null) {
            // Takes host and port from the first relay entry whose channel name matches the
            // configured full-relay channel, ignoring case; with no match both stay null and the
            // getters fall back to "" and DEFAULT_RELAY_PORT.
            for (LECAM_RelayIPInfo relayIp : deviceInfo.cRelayIPList) {
                if (ServerConfig.getFullRelayChannel().equalsIgnoreCase(relayIp.channelName)) {
                    cameraInfo.setRelayServerHost(relayIp.relayHost);
                    cameraInfo.setRelayServerPort(relayIp.relayPort);
                    break;
                }
            }
        }

        if (!TextUtils.isEmpty(deviceInfo.sSettingValues)) {
            try {
                // The shutter counts as on when the key is absent or empty or its value is "On" in
                // any case; any other text turns it off.
                String shutterString = new JSONObject(deviceInfo.sSettingValues).optString("mechicalShutter");
                cameraInfo.setShutterOn(TextUtils.isEmpty(shutterString) || "On".equalsIgnoreCase(shutterString));
            } catch (Exception ope) {
                Log.info(TAG, ope, "CameraInfo parse e2");
            }

            // The settings JSON is parsed again here so that a failure in the shutter block does
            // not stop the audio lookup.
            try {
                String description = new JSONObject(deviceInfo.sSettingValues).optString("description");
                if (!TextUtils.isEmpty(description)) {
                    // description is a comma-separated list of key=value pairs, and only a pair
                    // whose key is "audio" is used, e.g. "x=1,audio=3" sets audio format 3. Each
                    // pair has its own try, so one bad number is logged and the rest are still
                    // read.
                    String[] args = description.split(",");
                    for (String arg : args) {
                        try {
                            if (!TextUtils.isEmpty(arg)) {
                                String[] params = arg.split("=");
                                if (params.length == 2 && "audio".equalsIgnoreCase(params[0])) {
                                    cameraInfo.setAudioFormt(Integer.parseInt(params[1]));
                                }
                            }
                        } catch (Exception opex) {
                            Log.info(TAG, opex, description);
                        }
                    }
                }
            } catch (Exception ope) {
                Log.info(TAG, ope, "CameraInfo parse e3");
            }
        }

        String supportString = deviceInfo.sSupportValues;
        if (!TextUtils.isEmpty(supportString)) {
            try {
                JSONObject rootObj = new JSONObject(supportString);

                // Each flag is read in its own try: optString yields "" for a missing key,
                // parseInt then throws, and the flag keeps its default false. Any value above 0
                // turns the flag on.
                try {
                    int hasSdcard = Integer.parseInt(rootObj.optString("sdCard"));
                    cameraInfo.setSupportSdcard(hasSdcard > 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    int supportFullDuplexTalk = Integer.parseInt(rootObj.optString("fullDuplexTalk"));
                    cameraInfo.setSupportFullDuplexTalk(supportFullDuplexTalk > 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    int supportWebSocket = Integer.parseInt(rootObj.optString("webSocket"));
                    cameraInfo.setSupportWebsocket(supportWebSocket > 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return cameraInfo;
    }

    private void setAudioFormt(int audioFormat) {
        this.audioFormat = audioFormat;
    }

    private void setCameraDeviceId(String cameraDeviceId) {
        this.cameraDeviceId = cameraDeviceId;
    }

    private void setCameraModelType(String cameraModelType) {
        this.cameraModelType = cameraModelType;
    }

    private void setConnectLimit(int connectLimit) {
        this.connectLimit = connectLimit;
    }

    private void setModelId(String modelId) {
        this.cameraModelId = modelId;
    }

    private void setPrivView(int privView) {
        this.privView = privView;
    }

    private void setPtzFeature(int ptzFeature) {
        this.ptzFeature = ptzFeature;
    }

    private void setShareState(int shareState) {
        this.shareState = shareState;
    }

    private void setSupportSdcard(boolean supportSdcard) {
        this.supportSdcard = supportSdcard;
    }

    private void setSupportWebsocket(boolean supportWebsocket) {
        this.mSupportWebsocket = supportWebsocket;
    }

    private void setThumbnailURL(String thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
    }

    /**
     * Full relay is allowed when the DVR service status is positive, the model id equals
     * uclouddemo_001 in any case, the camera is privately shared, or the configured server is
     * either of the two server types checked.
     */
    public boolean allowFullRelay() {
        return dvrStatus > 0
                || "uclouddemo_001".equalsIgnoreCase(getModelId())
                || isPrivateShare()
                || ServerConfig.getServer() == ServerConfig.ServerType.CMCC
                || ServerConfig.getServer() == ServerConfig.ServerType.CMCCSTG;
    }

    @Override
    public boolean equals(Object o) {
        // Accepts any instance of this runtime class, subclasses included, with an equal srcId;
        // the comparison is case-sensitive here, unlike parse(CameraInfo). Null and other types
        // give false.
        return !getClass().isInstance(o) ? false : srcId.equals(((CameraInfo) o).srcId);
    }

    public int getAudioFormat() {
        return audioFormat;
    }

    /**
     * The model code is looked up from the trimmed hardware type taken from the comment JSON's HW
     * entry.
     */
    public int getCameraModel() {
        return CameraModelMatcher.getModelType(getCameraModelType());
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * createTime is held as seconds and returned as milliseconds, e.g. "1500" gives 1500000; empty
     * or non-numeric text gives 0.
     */
    public long getCreateTimeValue() {
        long value = 0;
        if (!TextUtils.isEmpty(this.createTime)) {
            try {
                value = Long.parseLong(createTime) * 1000;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    public int getDeviceStatus() {
        return deviceStatus;
    }

    public String getDid() {
        return did;
    }

    public String getModelId() {
        return cameraModelId;
    }

    public int getPrivView() {
        return privView;
    }

    public String getRegion() {
        return region;
    }

    /**
     * Never returns null: an unset host becomes "".
     */
    public String getRelayServerHost() {
        return !TextUtils.isEmpty(relayServerHost) ? relayServerHost : "";
    }

    /**
     * Returns the parsed port only when it is a positive integer; empty, non-numeric, zero or
     * negative text all yield 50921.
     */
    public int getRelayServerPort() {
        int value = DEFAULT_RELAY_PORT;

        if (!TextUtils.isEmpty(relayServerPort)) {
            try {
                int httpPort = Integer.parseInt(relayServerPort);
                if (httpPort > 0) {
                    return httpPort;
                }
            } catch (Exception opex) {
                Log.info(TAG, opex, "getRelayServerPort");
            }
        }

        return value;
    }

    public int getServiceDays() {
        return dvrDays;
    }

    public int getServiceId() {
        return dvrServiceId;
    }

    public int getServiceStatus() {
        return dvrStatus;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public String getTimeZone() {
        return timeZone;
    }

    /**
     * Converts the stored zone text through TimeZoneUtils; if that yields empty, falls back to the
     * device's default zone rather than returning null.
     */
    public TimeZone getTimeZone(Context context) {
        String timezone = TimeZoneUtils.splitTimezoneContinentPlace(context, getTimeZone());
        if (!TextUtils.isEmpty(timezone)) {
            return TimeZone.getTimeZone(timezone);
        }

        return TimeZone.getDefault();
    }

    /**
     * Unknown means no update info has been attached yet through setCameraUpdateInfo or
     * parse(CameraInfo).
     */
    public UpdateType getUpdateType() {
        return mCameraUpdateInfo != null ? mCameraUpdateInfo.getUpdateType() : UpdateType.Unknown;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * A camera counts as new when created less than 600 seconds ago or when its creation time is
     * unset. Unlike getCreateTimeValue, non-numeric text is not caught here, so Long.valueOf
     * throws NumberFormatException.
     */
    public boolean isCreatedJustNow() {
        if (TextUtils.isEmpty(this.createTime))
            return true;

        long now = System.currentTimeMillis() / 1000;
        long diff = now - Long.valueOf(createTime);
        return diff < 600;
    }

    /**
     * For example, ptzFeature 0x0800 gives 0x0800 | 0xF7FF = 0xFFFF, so true; 0x0010 gives 0xF7FF,
     * so false.
     */
    public boolean isFishEyeCamera() {
        return (ptzFeature | MASK_FISH_EYE) == 0xFFFF;
    }

    /**
     * Online if either the base class flag from the cloud record or the P2P layer says so.
     */
    @Override
    public boolean isOnline() {
        return super.isOnline() || P2pManager.isCameraOnline(srcId);
    }

    public boolean isPrivateShare() {
        return shareState == 3;
    }

    public boolean isShutterOn() {
        return shutterOn;
    }

    public boolean isSupportFullDuplexTalk() {
        return supportFullDuplexTalk;
    }

    /**
     * For example, 0x0010 | 0xFFEF = 0xFFFF, so true; a negative ptzFeature sets high bits and
     * always gives false.
     */
    public boolean isSupportPtz() {
        return (ptzFeature | MASK_LENS_PAN) == 0xFFFF;
    }

    public boolean isSupportSdcard() {
        return supportSdcard;
    }

    public boolean isSupportWebsocket() {
        return mSupportWebsocket;
    }

    /**
     * Refreshes this object from another record whose srcId matches without regard to case, and
     * returns false without changing anything otherwise. Fields are overwritten even with nulls or
     * defaults from the source; a region that already starts with "http" passes setRegion
     * unchanged.
     */
    public boolean parse(CameraInfo cameraInfo) {
        if (cameraInfo == null || !cameraInfo.getSrcId().equalsIgnoreCase(getSrcId()))
            return false;

        setName(cameraInfo.name);
        setDid(cameraInfo.did);
        setDeviceStatus(cameraInfo.deviceStatus);
        setConnectLimit(cameraInfo.connectLimit);
        setServiceId(cameraInfo.dvrServiceId);
        setServiceName(cameraInfo.dvrServiceName);
        setServiceStatus(cameraInfo.dvrStatus);
        setServiceDays(cameraInfo.dvrDays);
        setTimeZone(cameraInfo.timeZone);
        setRegion(cameraInfo.region);
        setOnline(cameraInfo.online);
        setThumbnailURL(cameraInfo.thumbnailURL);
        setPtzFeature(cameraInfo.ptzFeature);
        setCameraDeviceId(cameraInfo.cameraDeviceId);
        setRelayServerHost(cameraInfo.relayServerHost);
        setRelayServerPort(cameraInfo.relayServerPort);
        setShutterOn(cameraInfo.shutterOn);
        setModelId(cameraInfo.cameraModelId);
        setShareId(cameraInfo.shareId);
        setShareState(cameraInfo.shareState);

        setCameraModelType(cameraInfo.cameraModelType);
        setSupportSdcard(cameraInfo.isSupportSdcard());
        setSupportFullDuplexTalk(cameraInfo.isSupportFullDuplexTalk());
        setSupportWebsocket(cameraInfo.isSupportWebsocket());
        setCreateTime(cameraInfo.getCreateTime());
        setPrivView(cameraInfo.getPrivView());
        setAudioFormt(cameraInfo.audioFormat);

        // Update info is only replaced, never cleared, so a refresh that lacks it keeps the update
        // state found earlier.
        if (cameraInfo.mCameraUpdateInfo != null) {
            setCameraUpdateInfo(cameraInfo.mCameraUpdateInfo);
        }

        return true;
    }

    /**
     * Returns CAMERA_OFFLINE without sending anything unless the P2P layer reports the camera
     * online. The request waits up to 30000 ms, and the camera's response code is returned as is.
     */
    public int powerOffCamera() {
        if (!P2pManager.isCameraOnline(srcId)) {
            return ErrorDef.CAMERA_OFFLINE;
        }

        XmppGenericRequest xmppRequest = new XmppGenericRequest(XmppDef.Request_PowerOff, 1, 0);
        xmppRequest.setTimeout(30000);

        return XmppMessageManager.send(srcId, xmppRequest).getResponse();
    }

    /**
     * Login is checked before reachability, so a logged-out user gets NOT_LOGIN even when the
     * camera is also offline.
     */
    public int reboot() {

        if (!CloudManager.getInstance().isLoggedIn()) {
            return ErrorDef.NOT_LOGIN;
        }

        if (!P2pManager.isCameraOnline(this.srcId)) {
            return ErrorDef.CAMERA_OFFLINE;
        }

        XmppGenericRequest xmppRequest = new XmppGenericRequest(XmppDef.Request_DoRebootDevice, XmppDef.Subrequest_Unknown, true);
        xmppRequest.setTimeout(30000);

        return XmppMessageManager.send(srcId, xmppRequest).getResponse();
    }

    public void setCameraUpdateInfo(CameraUpdateInfo cameraUpdateInfo) {
        this.mCameraUpdateInfo = cameraUpdateInfo;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setRegion(String region) {
        if (!TextUtils.isEmpty(region) && !region.startsWith("http")) {
            this.region = "https://" + region;
        } else {
            this.region = region;
        }
    }

    public void setRelayServerHost(String relayServerHost) {
        this.relayServerHost = relayServerHost;
    }

    public void setRelayServerPort(String relayServerPort) {
        this.relayServerPort = relayServerPort;
    }

    public void setServiceDays(int dvrDays) {
        this.dvrDays = dvrDays;
    }

    public void setServiceId(int dvrServiceId) {
        this.dvrServiceId = dvrServiceId;
    }

    public void setServiceName(String dvrServiceName) {
        this.dvrServiceName = dvrServiceName;
    }

    public void setServiceStatus(int dvrStatus) {
        this.dvrStatus = dvrStatus;
    }

    public void setShutterOn(boolean shutterOn) {
        this.shutterOn = shutterOn;
    }

    public void setSupportFullDuplexTalk(boolean supportFullDuplexTalk) {
        this.supportFullDuplexTalk = supportFullDuplexTalk;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * Needs update info attached beforehand: none gives NO_UPDATE_INFO and NotAvailable gives
     * NO_AVAILABLE_UPDATE. Both Available and ForceUpdate send the stored URL, URL type and
     * checksum with the caller's timeout and return the camera's response code.
     */
    public int startCameraUpdate(int timeout) {
        UpdateType updateType = getUpdateType();

        if (updateType == UpdateType.Unknown) {
            return ErrorDef.NO_UPDATE_INFO;
        } else if (updateType == UpdateType.NotAvailable) {
            return ErrorDef.NO_AVAILABLE_UPDATE;
        }

        XmppUpdateRequest updateRequest =
                new XmppUpdateRequest(mCameraUpdateInfo.getUpdateUrl(), mCameraUpdateInfo.getUrlType(), mCameraUpdateInfo.getChecksum());
        updateRequest.setTimeout(timeout);

        return XmppMessageManager.send(srcId, updateRequest).getResponse();
    }

    @Override
    public String toString() {
        // The model shown is the numeric code from getCameraModel, not the raw hardware string.
        return "CameraInfo[Name:" + name + ", SrcId:" + srcId + ", Model:" + getCameraModel() + "]";
    }
}
