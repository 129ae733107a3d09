// Stand-in for the ESD device-management cloud SDK (native, not served). Accounts, cameras and shares
// live in com.arcsoft.CloudState; binds and unbinds of a platform user's cameras reach the app's back end.
package com.arcsoft.esd;

import com.arcsoft.CloudState;

import java.util.ArrayList;
import java.util.List;

public class LeCam {
    private static String lastError = "";

    public static void SetLogLevel(int level) {
    }

    public static void SetCurlTimeout(int seconds) {
    }

    public static void Init(String ini, String cert, String appId, String appKey, boolean b1, boolean b2, String flowInfo) {
        CloudState.productKey = appId;
    }

    public static void SetFlowInfo(String flowInfo) {
    }

    public static String GetSDKVersion() {
        return "stand-in";
    }

    public static String GetLastErrorString() {
        return lastError;
    }

    private static int fail(int code, String error) {
        lastError = error;
        return code;
    }

    public static Ret_GetDeviceList GetDeviceList(String token, String s1, String account, String s2, int[] a1, int[] a2) {
        Ret_GetDeviceList ret = new Ret_GetDeviceList();
        CloudState.Account acc = CloudState.accountByToken(token);
        if (acc == null) {
            ret.ret = fail(CloudState.ERR_TOKEN, "invalid token");
            return ret;
        }
        List<CloudState.Camera> cameras = CloudState.camerasOf(acc);
        ret.deviceList = new DeviceInfo[cameras.size()];
        for (int i = 0; i < cameras.size(); i++) {
            CloudState.Camera c = cameras.get(i);
            c.device.sProductKey = CloudState.productKey;
            c.device.iShareStatus = acc.unifiedId.equals(c.owner) ? (c.publicShare ? 1 : 0) : 3;
            c.device.sDeviceName = c.profile.sTitle;
            ret.deviceList[i] = c.device;
        }
        return ret;
    }

    public static int DeviceUnregistration(String token, String s, String account, String srcId, int flag) {
        CloudState.Account acc = CloudState.accountByToken(token);
        CloudState.Camera c = CloudState.camera(srcId);
        if (acc == null) {
            return fail(CloudState.ERR_TOKEN, "invalid token");
        }
        if (c == null || !acc.unifiedId.equals(c.owner)) {
            return fail(CloudState.ERR_NOT_FOUND, "no such camera");
        }
        synchronized (CloudState.class) {
            CloudState.cameras.remove(srcId);
        }
        CloudState.tellPlatform(acc, srcId, "del");
        return CloudState.OK;
    }

    public static int UpdatePassword(String token, String account, String oldPassword, String newPassword, String selfSrcId) {
        CloudState.Account acc = CloudState.accountByToken(token);
        if (acc == null || (account != null && acc != CloudState.findAccount(account))) {
            return fail(CloudState.ERR_TOKEN, "invalid token");
        }
        if (oldPassword == null || !oldPassword.equals(acc.password)) {
            return fail(CloudState.ERR_PASSWORD, "wrong password");
        }
        if (newPassword == null || newPassword.length() == 0) {
            return fail(CloudState.ERR_INVALID, "empty password");
        }
        acc.password = newPassword;
        return CloudState.OK;
    }

    public static int ForgetPassword(String account, String locale, String productKey) {
        CloudState.Account acc = CloudState.findAccount(account);
        if (acc == null) {
            return fail(CloudState.ERR_NOT_FOUND, "no such account");
        }
        // The mail would carry this code.
        CloudState.checkCodes.put(acc.loginName(), String.valueOf(100000 + CloudState.nextId() % 900000));
        return CloudState.OK;
    }

    private static ServicePurInfo[] catalogue() {
        ServicePurInfo week = new ServicePurInfo();
        week.sProductKey = CloudState.productKey;
        week.iServiceID = 1;
        week.sServiceName = "7-day cloud";
        week.iDVRDays = 7;
        week.sProductId = "dvr7";
        week.renewProductId = "dvr7r";
        week.dPrice = 10;
        week.dOriginalPrice = 12;
        ServicePurInfo month = new ServicePurInfo();
        month.sProductKey = CloudState.productKey;
        month.iServiceID = 2;
        month.sServiceName = "30-day cloud";
        month.iDVRDays = 30;
        month.sProductId = "dvr30";
        month.renewProductId = "dvr30r";
        month.dPrice = 30;
        month.dOriginalPrice = 36;
        return new ServicePurInfo[]{week, month};
    }

    public static Ret_GetServicePurList GetServicePurchaseList(String token, String did, String account) {
        Ret_GetServicePurList ret = new Ret_GetServicePurList();
        if (CloudState.accountByToken(token) == null) {
            ret.ret = fail(CloudState.ERR_TOKEN, "invalid token");
            return ret;
        }
        ret.servicePurList = catalogue();
        return ret;
    }

    public static ServiceInfo[] GetServiceList(String token, int serviceId) {
        if (CloudState.accountByToken(token) == null) {
            return null;
        }
        List<ServiceInfo> list = new ArrayList<ServiceInfo>();
        for (ServicePurInfo p : catalogue()) {
            if (p.iServiceID == serviceId) {
                ServiceInfo s = new ServiceInfo();
                s.iServiceID = p.iServiceID;
                s.sServiceName = p.sServiceName;
                s.iDVRDays = p.iDVRDays;
                list.add(s);
            }
        }
        return list.toArray(new ServiceInfo[list.size()]);
    }

    private static ShareDeviceInfo shareInfo(CloudState.Camera c) {
        ShareDeviceInfo s = new ShareDeviceInfo();
        s.deviceId = c.device.sDeviceID;
        s.deviceName = c.profile.sTitle;
        s.onlineStatus = c.device.sOnlineStatus;
        s.shareId = c.device.sShareId;
        s.shareURL = "share:" + c.device.sShareId;
        s.thumbnailUrlList = c.device.sThumbnailUrlList;
        s.deviceStatus = String.valueOf(c.device.iDeviceStatus);
        return s;
    }

    public static Ret_ShareDevice GetPublicShareDevices(String productKey) {
        Ret_ShareDevice ret = new Ret_ShareDevice();
        List<ShareDeviceInfo> list = new ArrayList<ShareDeviceInfo>();
        synchronized (CloudState.class) {
            for (CloudState.Camera c : CloudState.cameras.values()) {
                if (c.publicShare) {
                    list.add(shareInfo(c));
                }
            }
        }
        ret.shareDevices = list.toArray(new ShareDeviceInfo[list.size()]);
        return ret;
    }

    public static Ret_ShareDevice DevicePublicShare(String srcId) {
        Ret_ShareDevice ret = new Ret_ShareDevice();
        CloudState.Camera c = CloudState.camera(srcId);
        if (c == null) {
            ret.ret = fail(CloudState.ERR_NOT_FOUND, "no such camera");
            return ret;
        }
        c.publicShare = true;
        c.device.sShareId = "pub" + CloudState.nextId();
        ret.shareDevices = new ShareDeviceInfo[]{shareInfo(c)};
        return ret;
    }

    public static Ret_ShareDevice DevicePrivateShareBatch(String token, String srcId, String accounts, String shareInfo) {
        Ret_ShareDevice ret = new Ret_ShareDevice();
        CloudState.Account acc = CloudState.accountByToken(token);
        CloudState.Camera c = CloudState.camera(srcId);
        if (acc == null || c == null || !acc.unifiedId.equals(c.owner)) {
            ret.ret = fail(c == null ? CloudState.ERR_NOT_FOUND : CloudState.ERR_TOKEN, "cannot share");
            return ret;
        }
        List<ShareDeviceInfo> list = new ArrayList<ShareDeviceInfo>();
        for (String user : accounts.split(",")) {
            CloudState.Account to = CloudState.findAccount(user.trim());
            if (to != null && to != acc) {
                synchronized (CloudState.class) {
                    c.shares.put(to.loginName(), shareInfo);
                }
                ShareDeviceInfo s = shareInfo(c);
                s.shareId = to.loginName();
                list.add(s);
            }
        }
        if (list.isEmpty()) {
            ret.ret = fail(CloudState.ERR_NOT_FOUND, "no such user");
        }
        ret.shareDevices = list.toArray(new ShareDeviceInfo[list.size()]);
        return ret;
    }

    /** Accounts a camera is shared to, comma separated, in sData. */
    public static Ret_CourseInfo GetPrivateShareList(String token, String srcId) {
        Ret_CourseInfo ret = new Ret_CourseInfo();
        CloudState.Account acc = CloudState.accountByToken(token);
        CloudState.Camera c = CloudState.camera(srcId);
        if (acc == null || c == null) {
            ret.ret = fail(c == null ? CloudState.ERR_NOT_FOUND : CloudState.ERR_TOKEN, "cannot list");
            return ret;
        }
        StringBuilder sb = new StringBuilder();
        synchronized (CloudState.class) {
            for (String user : c.shares.keySet()) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(user);
            }
        }
        ret.sData = sb.toString();
        return ret;
    }

    /** type 4: the owner stops sharing to user; type 5: the user drops a camera shared to it. */
    public static int DevicePrivateShareCancel(String token, String srcId, String user, int type) {
        CloudState.Account acc = CloudState.accountByToken(token);
        CloudState.Camera c = CloudState.camera(srcId);
        if (acc == null || c == null) {
            return fail(c == null ? CloudState.ERR_NOT_FOUND : CloudState.ERR_TOKEN, "cannot cancel");
        }
        String key = type == 5 ? acc.loginName() : user;
        CloudState.Account to = CloudState.findAccount(key);
        synchronized (CloudState.class) {
            if (to == null || c.shares.remove(to.loginName()) == null) {
                return fail(CloudState.ERR_NOT_FOUND, "not shared");
            }
        }
        return CloudState.OK;
    }

    /**
     * The camera binds itself to the account; the cloud tells the platform, then pushes insert (or
     * insert_error) to the app.
     */
    public static Ret_CourseInfo BindWiredCameraInfo(String id, String account, String shortToken, String key) {
        Ret_CourseInfo ret = new Ret_CourseInfo();
        CloudState.Account acc = CloudState.accountByToken(shortToken);
        if (acc == null) {
            acc = CloudState.findAccount(account);
        }
        if (acc == null || id == null || id.length() == 0) {
            ret.ret = fail(CloudState.ERR_INVALID, "invalid bind");
            return ret;
        }
        CloudState.Camera c = CloudState.camera(id);
        String message;
        if (c == null) {
            c = CloudState.newCamera(id, acc);
            CloudState.tellPlatform(acc, id, "new");
            message = "{\"action\":\"insert\",\"deviceid\":\"" + id + "\"}";
            ret.sData = id;
        } else {
            CloudState.Account old = CloudState.accounts.get(c.owner);
            boolean self = old == acc;
            message = "{\"action\":\"insert_error\",\"errorcode\":\"" + (self ? 1112 : 1111) + "\",\"deviceid\":\"" + id
                    + "\",\"oldmobile\":\"" + (old != null ? old.loginName() : "") + "\"}";
        }
        CloudState.pushToAccount(acc, message);
        CloudState.announceOnline(acc);
        return ret;
    }
}
