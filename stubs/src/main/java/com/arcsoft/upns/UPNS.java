// Stand-in for the push-notification service SDK (native, not served): registrations and subscriptions
// are kept in memory; no notification is ever delivered.
package com.arcsoft.upns;

import java.util.HashMap;
import java.util.Map;

public class UPNS {
    /** Registered phones: device id to the sender/token it registered with. */
    public static final Map<Integer, String> devices = new HashMap<Integer, String>();
    /** Subscribed phones: device id to the subscription type. */
    public static final Map<Integer, Integer> subscriptions = new HashMap<Integer, Integer>();
    private static int nextId = 1;
    private boolean inited;

    public int Init(String ini, String cert, String server, String port, String id, boolean b1, String s, boolean b2,
                    String selfSrcId, String model, boolean b3) {
        inited = true;
        return 0;
    }

    public String GetSDKVersion() {
        return "stand-in";
    }

    public void SetFlowInfo(String flowInfo) {
    }

    public void SetTimeout(int seconds) {
    }

    public Result SetSubscribeType(int deviceId, int type, String app, boolean flag) {
        Result r = new Result();
        synchronized (UPNS.class) {
            if (!inited || !devices.containsKey(deviceId)) {
                r.iRetCode = -1;
                r.strError = "device not registered";
            } else {
                subscriptions.put(deviceId, type);
            }
        }
        return r;
    }

    public Ret_RegisterDevice RegisterDevice(String senderId, int i1, int platform, String sdkInfo, String uuid, String app,
                                             boolean b, String uuid2, int subType, String model, String locale,
                                             TimeZoneSetting timeZone, String appName, String model2, String phoneInfo) {
        Ret_RegisterDevice r = new Ret_RegisterDevice();
        if (!inited || senderId == null) {
            r.iRetCode = -1;
            r.strError = "not initialised";
            return r;
        }
        synchronized (UPNS.class) {
            r.iDeviceID = nextId++;
            devices.put(r.iDeviceID, senderId);
            subscriptions.put(r.iDeviceID, subType);
        }
        return r;
    }
}
