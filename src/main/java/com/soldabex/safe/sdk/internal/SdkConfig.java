package com.soldabex.safe.sdk.internal;

/**
 * Build-time switches of the SDK. The server address is a setting: the system property
 * "soldabex.serverUrl" overrides the local default, so runs can point it at any host.
 */
public final class SdkConfig {

    public static String serverUrl = System.getProperty("soldabex.serverUrl", "http://localhost:8080/");

    public static String logTag = "GuardSdk";

    public static boolean debug = false;

    public static boolean logEnabled = false;

    public static String getVersionName() {
        return PlatformConfig.getInfo().getVersionName();
    }
}
