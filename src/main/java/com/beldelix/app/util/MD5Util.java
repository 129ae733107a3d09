package com.beldelix.app.util;

import java.security.MessageDigest;

public class MD5Util {

    /**
     * 32位小写十六进制MD5
     */
    public static String md5Encode(String inStr) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        byte[] md5Bytes = md5.digest(inStr.getBytes("UTF-8"));
        StringBuilder hexValue = new StringBuilder();
        for (byte b : md5Bytes) {
            int val = b & 0xff;
            if (val < 16) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();
    }
}
