package com.soldabex.safe.sdk.internal;

import java.io.File;

/**
 * 此类用于计算数据的hash
 * 提供如下的计算方法：
 * MD5
 */
public final class HashUtils {

    /**
     * 计算MD5
     *
     * @param bytes 输入数据数组
     * @return 十六进制表示的MD5结果， 大写
     */
    public static String md5(byte[] bytes) {
        // Returns 32 uppercase hex characters, or an empty string if hashing failed.
        return DigestHelper.hexDigest(bytes, "MD5");
    }

    /**
     * 计算MD5
     *
     * @param file 输入文件
     * @return 十六进制表示的MD5结果， 大写
     */
    public static String md5(File file) {
        return DigestHelper.hexDigest(file, "MD5");
    }
}
