/*
 * Registers this phone with a UPNS push server on behalf of UpnsManager. It chooses a token and a
 * platform code, then retries until the server accepts them. startRegister first asks
 * GcmCheckUtils whether Google services work and, if so, polls GcmManager for a registration id. A
 * GCM id is sent with platform 2. Without GCM, senderId is sent with platform 10; if GCM is
 * supported but yields no id, the P2P id is sent with platform 8. Both register helpers send the
 * same RegisterDevice request and store the device id the server returns through UpnsManager. The
 * returned result starts at 10000 and becomes 0 once a branch counts the registration as done.
 */
package com.v2.clsdk.upns;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.arcsoft.upns.Ret_RegisterDevice;
import com.arcsoft.upns.TimeZoneSetting;
import com.arcsoft.upns.UPNS;
import com.v2.clsdk.CameraSdk;
import com.v2.clsdk.Log;
import com.v2.clsdk.p2p.P2pManager;
import com.v2.clsdk.utils.DeviceUtils;
import com.v2.clsdk.utils.LocaleUtils;
import com.v2.clsdk.utils.TimeZoneUtils;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterNotificationServiceTask {
    /**
     * On the GCM path this is the sender id handed to GcmManager; on the non-GCM path it is the
     * token registered with platform 10.
     */
    private final String senderId;
    /**
     * Sent as 1 when true and 2 when false; only a true value lets registerDevice keep the device
     * id the server returns.
     */
    private final boolean receive;
    private final UPNS upns;
    private final Context context;

    /**
     * Checked before and between the retry loops; when set, startRegister stops polling and
     * returns 10000 unless a branch already set 0.
     */
    private boolean cancelled = false;
    /**
     * Affects only the platform 10 path. When true, registerDevice repeats every second until it
     * returns 0; when false, no call is made there but the result is still 0.
     */
    private boolean retryUntilRegistered = false;

    public RegisterNotificationServiceTask(Context context, UPNS upns, String senderId, boolean isRegister, boolean retryUntilRegistered) {
        this.upns = upns;
        this.context = context;
        this.senderId = senderId;
        this.receive = isRegister;
        this.retryUntilRegistered = retryUntilRegistered;
    }

    /**
     * Returns the server's iRetCode, or 10000 when no UPNS client was given. On success with
     * receive true the new device id is stored. Any other outcome, including success with receive
     * false, resets the stored id to -1, which the platform 10 path later reads as not registered.
     */
    private int registerDevice(Context context, String senderId, int platform) {
        final int result;
        if (this.upns == null) {
            Log.d("REGISTERNOTIFICATIONSERVICETASK", "registerDevice failed: upns is null");

            result = 10000;
        } else {
            String uuid = DeviceUtils.getMacUpper(context);
            TimeZoneSetting settings = TimeZoneUtils.getTimeZoneSetting();
            String app = context.getApplicationContext().getPackageName();
            Log.d("REGISTERNOTIFICATIONSERVICETASK", "bundleId is " + app);
            this.upns.SetTimeout(30);
            Log.d("REGISTERNOTIFICATIONSERVICETASK", String.format("registerDevice params: id=[%s], mac=[%s], receive=[%s], locale=[%s], offset=[%s], timezone=[%s], app=[%s], model=[%s], other=[%s]", senderId, uuid, receive, LocaleUtils.getLocale(), settings.iTimeZoneOffset, settings.strTimeZoneID, CameraSdk.getAppName(), Build.MODEL, getPhoneInfo()));

            String sdkInfo = "SDK " + DeviceUtils.getSdkVersion();
            // receive maps to 1 or 2 here. registerDeviceIgnoreResult builds the identical
            // argument list, so a change to the request has to be made in both places.
            Ret_RegisterDevice registerDeviceResult = this.upns.RegisterDevice(senderId, 2, platform,
                    sdkInfo, uuid, app, true, uuid, receive ? 1 : 2,
                    Build.MODEL, LocaleUtils.getLocale(), settings, CameraSdk.getAppName(),
                    Build.MODEL, getPhoneInfo());

            Log.d("REGISTERNOTIFICATIONSERVICETASK", String.format("registerDevice result: ret=[%s], id=[%s], detail=[%s], error=[%s]", registerDeviceResult.iRetCode, registerDeviceResult.iDeviceID, registerDeviceResult.strDetail, registerDeviceResult.strError));

            if (registerDeviceResult.iRetCode == 0 && this.receive) {
                UpnsManager.getInstance().saveDeviceId(context, registerDeviceResult.iDeviceID);
            } else {
                UpnsManager.getInstance().clearDeviceId(context);
            }

            result = registerDeviceResult.iRetCode;
        }
        return result;
    }

    /**
     * Serialises Build fields into a JSON string sent as the last RegisterDevice argument. If a
     * JSONException occurs, the fields added before it are still returned.
     */
    private String getPhoneInfo() {
        JSONObject data = new JSONObject();
        try {
            // 设备识别码
            data.putOpt("Board", Build.BOARD);
            data.putOpt("Brand", Build.BRAND);
            data.putOpt("Product", Build.PRODUCT);
            data.putOpt("Hardware", Build.HARDWARE);
            data.putOpt("Manufacturer", Build.MANUFACTURER);
            data.putOpt("Release", Build.VERSION.RELEASE);
            // SDK goes in as a number; the other fields are strings.
            data.putOpt("SDK", Build.VERSION.SDK_INT);
            data.putOpt("CPUABI", Build.CPU_ABI);
            data.put("CPUABI2", Build.CPU_ABI2);


        } catch (JSONException e) {
            Log.info("REGISTERNOTIFICATIONSERVICETASK", e, "getPhoneInfo error");
        }

        return data.toString();
    }

    /**
     * Sends the same request but ignores receive when storing the result: success stores the new
     * id and failure stores -1. Nothing is returned, so callers set code 0 whatever the server
     * answered.
     */
    private void registerDeviceIgnoreResult(Context context, String senderId, int platform) {
        if (this.upns == null) {
            Log.d("REGISTERNOTIFICATIONSERVICETASK", "registerDeviceIgnoreResult failed: upns is null");
        } else {
            String uuid = DeviceUtils.getMacUpper(context);
            TimeZoneSetting settings = TimeZoneUtils.getTimeZoneSetting();
            String app = context.getApplicationContext().getPackageName();
            Log.d("REGISTERNOTIFICATIONSERVICETASK", "bundleId is " + app);
            this.upns.SetTimeout(30);
            Log.d("REGISTERNOTIFICATIONSERVICETASK", String.format("registerDeviceIgnoreResult params: id=[%s], mac=[%s], receive=[%s], locale=[%s], offset=[%s], timezone=[%s], app=[%s], model=[%s], other=[%s]", senderId, uuid, receive, LocaleUtils.getLocale(), settings.iTimeZoneOffset, settings.strTimeZoneID, CameraSdk.getAppName(), Build.MODEL, getPhoneInfo()));

            String sdkInfo = "SDK " + DeviceUtils.getSdkVersion();
            Ret_RegisterDevice registerDeviceResult = this.upns.RegisterDevice(senderId, 2, platform,
                    sdkInfo, uuid, app, true, uuid, receive ? 1 : 2,
                    Build.MODEL, LocaleUtils.getLocale(), settings, CameraSdk.getAppName(),
                    Build.MODEL, getPhoneInfo());

            Log.d("REGISTERNOTIFICATIONSERVICETASK", String.format("registerDeviceIgnoreResult result: ret=[%s], id=[%s], detail=[%s], error=[%s]", registerDeviceResult.iRetCode, registerDeviceResult.iDeviceID, registerDeviceResult.strDetail, registerDeviceResult.strError));

            if (registerDeviceResult.iRetCode == 0) {
                UpnsManager.getInstance().saveDeviceId(context, registerDeviceResult.iDeviceID);
            } else {
                UpnsManager.getInstance().saveDeviceId(context, -1);
            }

        }
    }

    public RegisterNotificationServiceResult startRegister() {
        Log.d("REGISTERNOTIFICATIONSERVICETASK", "startThreadToRegister start");
        // 10000 stays as the result on cancellation, or when no branch reaches a successful end.
        final RegisterNotificationServiceResult result = new RegisterNotificationServiceResult(10000);

        String id = null;
        // Cached after the first check; the reset() call further down makes later tasks take the
        // non-GCM branch.
        boolean gcmSupported = GcmCheckUtils.isGcmSupported(this.context);

        if (gcmSupported) {
            // Polls at most six times, 200 ms apart. If every id is empty, calls happen at i = 0
            // to 5, with a sleep after each of the first five, and the loop breaks when i has
            // reached 5.
            int i = 0;
            do {
                if (this.cancelled) {
                    Log.d("REGISTERNOTIFICATIONSERVICETASK", "get registration id cancelled");
                    break;
                }
                // Returns the stored id, or registers a new one when none is stored, the app
                // version changed or the stored id expired; on failure it returns an empty string.
                id = GcmManager.getRegistrationId(this.context, this.senderId);

                // give up after 5 retries
                if (!TextUtils.isEmpty(id) || i >= 5) {
                    break;
                }
                ++i;
                Log.d("REGISTERNOTIFICATIONSERVICETASK", String.format("sleep and then retry to getRegistrationId, count=[%s]", new Object[]{Integer.valueOf(i)}));

                SystemClock.sleep(200L);
            } while (TextUtils.isEmpty(id));
        }

        if (this.cancelled) {
            Log.d("REGISTERNOTIFICATIONSERVICETASK", "register notification service cancelled.");
        } else if (!gcmSupported) {
            // without GCM the device registers with platform 10 (xinge)
            int deviceId = UpnsManager.getInstance().getDeviceId(this.context);
            // deviceId comes from preferences and is -1 when none was saved. If senderId is empty,
            // each pass only sleeps one second until cancelled.
            do {
                if (!TextUtils.isEmpty(this.senderId)) {
                    Log.d("REGISTERNOTIFICATIONSERVICETASK", "deviceId is " + deviceId);
                    Log.d("REGISTERNOTIFICATIONSERVICETASK", "isRegister is " + this.receive);
                    // A positive stored id with receive true means this device was registered
                    // before. A single refresh call is made, its outcome is ignored, and the code
                    // is 0.
                    if (deviceId > 0 && this.receive) {
                        registerDeviceIgnoreResult(this.context, this.senderId, 10);
                        result.setCode(0);
                        break;
                    }
                    if (this.retryUntilRegistered) {
                        // This inner loop does not check cancelled; it ends only when the server
                        // returns 0.
                        while (registerDevice(this.context, this.senderId, 10) != 0) {
                            Log.d("REGISTERNOTIFICATIONSERVICETASK", "sleep and then retry to registerDevice with xinge");
                            SystemClock.sleep(1000L);
                        }
                    }
                    result.setCode(0);
                    break;
                }
                Log.d("REGISTERNOTIFICATIONSERVICETASK", "sleep and then retry to getSelfFullPeerId");
                SystemClock.sleep(1000L);
            } while (!this.cancelled);
        } else {
            if (TextUtils.isEmpty(id)) {
                Log.d("REGISTERNOTIFICATIONSERVICETASK", "getRegistrationId failed, setNonsupportGcm");

                // Marks GCM unsupported for the rest of the process. Later tasks then go straight
                // to the platform 10 branch.
                GcmCheckUtils.reset();

                // fall back to the p2p id with platform 8
                do {
                    // The P2P id is polled once a second until it is non-empty or the task is
                    // cancelled.
                    id = P2pManager.getInstance().getP2pId();
                    if (!TextUtils.isEmpty(id)) {
                        // Like the platform 10 retry, this loop ignores cancelled and ends only on
                        // a 0 result.
                        while (registerDevice(this.context, id, 8) != 0) {
                            Log.d("REGISTERNOTIFICATIONSERVICETASK", "sleep and then retry to registerDevice");
                            SystemClock.sleep(1000L);
                        }
                        result.setCode(0);
                        break;
                    }
                    Log.d("REGISTERNOTIFICATIONSERVICETASK", "sleep and then retry to getSelfFullPeerId");
                    SystemClock.sleep(1000L);
                } while (!this.cancelled);
            } else {
                // platform 2 is GCM
                if (GcmManager.isRegistrationChanged()) {
                    boolean registered = false;
                    while (!this.cancelled) {
                        if (registerDevice(this.context, id, 2) == 0) {
                            result.setCode(0);
                            registered = true;
                            break;
                        }
                        Log.d("REGISTERNOTIFICATIONSERVICETASK", "sleep and then retry to registerDevice");

                        SystemClock.sleep(200L);
                    }
                    if (!registered) {
                        Log.d("REGISTERNOTIFICATIONSERVICETASK", "cancel to register because user logout");
                    }

                } else {
                    // The id is unchanged: one refresh call is made, its result is ignored, and
                    // the code is 0.
                    registerDeviceIgnoreResult(this.context, id, 2);
                    result.setCode(0);
                }
            }
        }

        if (this.cancelled) {
            Log.d("REGISTERNOTIFICATIONSERVICETASK", "cancelled, set to uninit.");
        }
        Log.d("REGISTERNOTIFICATIONSERVICETASK", "startThreadToRegister end");

        return result;
    }
}
