/*
 * Groups static native methods implemented outside Java; the class keeps no state, so each call
 * goes straight to its native implementation through JNI.
 */
package com.fenvavel.nativesdk;

/**
 * Java本地接口调用类
 */
public class CmsNative {

    public static native String getAppInfo(String key);

    public static native String getAppInfoS(String key);

    public static native String getAppInfoA(String key);

    public static native String getIpcLogPwd(String key);

    public static native String getIpcApPwd(String key);

    public static native String getPcsTokenS(String key);

    public static native int cmsCrcGet(byte[] data, int len, long crc);

    public static native int pcm2adpcm(byte[] input, int inputLen, byte[] output); // pcm变adpcm
}
