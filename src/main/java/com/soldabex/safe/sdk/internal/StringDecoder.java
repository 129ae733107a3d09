/*
 * Decodes bytes to a String, using UTF-16, ISO-8859-1 or GBK as given and UTF-8 for a null or any
 * other charset name. Null input returns null.
 */
package com.soldabex.safe.sdk.internal;

import java.io.UnsupportedEncodingException;

/**
 * 字符解码工具类
 */

public final class StringDecoder {

    /**
     * 字节数据解码成为字符串
     */
    public static String decodeString(byte[] origin, String charset) {
        String result = null;

        if (origin != null) {
            // The match is case-sensitive, so "utf-16" or "gbk" falls back to UTF-8.
            if (charset == null
                    || !(charset.equals("UTF-16")
                    || charset.equals("ISO-8859-1")
                    || charset.equals("GBK"))) {
                charset = "UTF-8";
            }

            try {
                result = new String(origin, charset);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

}
