/*
 * Builds the JSON string sent to the backend: a fixed header of device, app and platform-config
 * fields, plus a MessageBody array filled by a caller's JsonBodyBuilder. Device and package values
 * are read once, in a static initializer, when the class is first used, so SdkCore must already
 * hold a context by then. buildRequest and buildFallbackRequest differ only in which key field
 * they send.
 */
package com.soldabex.safe.sdk.internal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json形的请求
 *
 */
public final class JsonRequest {
    private static final String packageName;
    private static String versionName;
    private static int versionCode;

    private static String imsi;
    private static String imei;
    private static String key;
    private static String fallbackKey;


    static {
        Context context = SdkCore.getInstance().getContext();
        packageName = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        // If the package lookup fails, the version name and code come from PlatformConfig instead.
        PackageInfo info = null;
        try {
            info = pm.getPackageInfo(packageName, 0);
        } catch( PackageManager.NameNotFoundException ignored) {
        }

        if (info != null) {
            versionName = info.versionName;
            versionCode = info.versionCode;
        } else {
            versionName = PlatformConfig.getInfo().getVersionName();
            versionCode = PlatformConfig.getInfo().getVersionCode();
        }
        try {
            imsi = DeviceInfoUtils.getImsi(context);
            imei = DeviceInfoUtils.getImei(context);
            // The key is the uppercase hex MD5 of imei followed by the Wi-Fi MAC string; a null
            // imei is concatenated as the text "null".
            key = HashUtils.md5((imei + DeviceInfoUtils.getWifiMacAddress(context)).getBytes());
            fallbackKey = key;
        } catch( Exception e) {
            e.printStackTrace();
        }
    }

    private static String getImsi() {
        // A missing IMSI is looked up again on each request until one is found, so it can appear
        // in requests later than the other fields.
        if (imsi == null || imsi.length() == 0) {
            imsi = DeviceInfoUtils.getImsi(SdkCore.getInstance().getContext());
        }
        return imsi;
    }

    public static String buildRequest(JsonBodyBuilder builder) {
        JSONObject root = new JSONObject();
        try {
            // Every header field is written before the body. A JSONException from fillMessageBody
            // therefore still returns a string with the header but no MessageBody.
            root.put("key", key);
            root.put("imei", imei);
            root.put("imsi", getImsi());
            root.put("platform", "android");

            root.put("model", Build.MODEL);//手机类型
            root.put("manufacturer", Build.MANUFACTURER);//手机制造商
            root.put("versionOS", Build.VERSION.RELEASE);//OS版本

            root.put("appId", packageName);
            root.put("versionName", versionName);
            root.put("versionCode", versionCode);
            root.put("brand", PlatformConfig.getInfo().getProductType());
            root.put("channel", PlatformConfig.getInfo().getChannel());
            root.put("product", PlatformConfig.getInfo().getProductName());
            root.put("uuid", builder.getUuid());
            JSONArray values = new JSONArray();
            builder.fillMessageBody(values);

            root.put("MessageBody", values);
        } catch( JSONException e) {
            e.printStackTrace();
        }
        return root.toString();
    }

    public static String buildFallbackRequest(JsonBodyBuilder builder) {
        JSONObject root = new JSONObject();
        try {
            // Same layout as buildRequest except the key, which comes from fallbackKey; the
            // initializer sets fallbackKey equal to key.
            root.put("key", fallbackKey);
            root.put("imei", imei);
            root.put("imsi", getImsi());
            root.put("platform", "android");

            root.put("model", Build.MODEL);//手机类型
            root.put("manufacturer", Build.MANUFACTURER);//手机制造商
            root.put("versionOS", Build.VERSION.RELEASE);//OS版本

            root.put("appId", packageName);
            root.put("versionName", versionName);
            root.put("versionCode", versionCode);
            root.put("brand", PlatformConfig.getInfo().getProductType());
            root.put("channel", PlatformConfig.getInfo().getChannel());
            root.put("product", PlatformConfig.getInfo().getProductName());
            root.put("uuid", builder.getUuid());
            JSONArray values = new JSONArray();
            builder.fillMessageBody(values);

            root.put("MessageBody", values);
        } catch( JSONException e) {
            e.printStackTrace();
        }
        return root.toString();
    }

    /**
     * JSON请求体生成器
     */
    public interface JsonBodyBuilder {
        /**
         * Its value becomes the top-level uuid field of the request.
         */
        int getUuid();

        void fillMessageBody(JSONArray msgBody) throws JSONException;
    }
}
