/*
 * Computes message digests of byte arrays or files and renders them as uppercase hex. Every digest
 * call holds one class-wide lock, so digests from all threads run one at a time. Any failure the
 * methods catch becomes an empty result instead of an exception.
 */
package com.soldabex.safe.sdk.internal;

import java.io.File;
import java.io.FileInputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

final class DigestHelper {
    private static final Object lock = new Object();

    //十六进制下数字到字符的映射数组
    private final static byte[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * 将数据转换为16进制的格式，用于hash结果
     *
     * @param bytes 输入数据数组
     * @return 转换后的字符串
     */
    private static String toHex(byte[] bytes) {
        // Each byte becomes exactly two characters, so the capacity is exact. An empty input
        // yields an empty string, which is what hexDigest returns when digest failed.
        StringBuilder sb = new StringBuilder(bytes.length * 2);

        for (byte b : bytes) {
            // Masking turns a negative byte into 0..255 before it is split into nibbles. Byte -1
            // gives v = 255 and produces "FF"; byte 10 produces "0A".
            int v = b & 0xff;
            sb.append((char) HEX_DIGITS[v >>> 4]);
            sb.append((char) HEX_DIGITS[v & 0xf]);
        }

        return sb.toString();
    }

    /**
     * 使用指定的算法计算数据的散列(二进制)
     *
     * @param data        待计算的数据
     * @param algorithm 算法名称
     * @return 计算结果
     */
    public static byte[] digest(byte[] data, String algorithm) {
        synchronized (lock) {
            byte[] result = null;
            try {
                MessageDigest digester = MessageDigest.getInstance(algorithm);
                digester.update(data, 0, data.length);
                result = digester.digest();
            } catch(NoSuchAlgorithmException e) {
                e.printStackTrace();
                result = new byte[0];
            }
            return result;
        }
    }

    /**
     * 使用指定的算法计算文件的散列(二进制)
     *
     * @param file        待计算的文件
     * @param algorithm 算法名称
     * @return 计算结果
     */
    public static byte[] digest(File file, String algorithm) {
        synchronized (lock) {
            byte[] result = null;

            try {
                MessageDigest digest = MessageDigest.getInstance(algorithm);
                FileInputStream in = new FileInputStream(file);
                try {
                    FileChannel ch = in.getChannel();
                    // The file is read in 64 KiB chunks, so memory use does not grow with file
                    // size. flip exposes the bytes just read to update, and clear readies the
                    // buffer for the next read.
                    ByteBuffer byteBuffer = ByteBuffer.allocate(65536);
                    while ((ch.read(byteBuffer)) != -1) {
                        ((Buffer) byteBuffer).flip();
                        digest.update(byteBuffer);
                        ((Buffer) byteBuffer).clear();
                    }
                } finally {
                    in.close();
                }
                result = digest.digest();
            } catch( Exception e) {
                e.printStackTrace();
                result = new byte[0];
            }

            return result;
        }
    }

    /**
     * 使用指定的算法计算数据的散列(16进制字符串)
     *
     * @param bytes     待计算的数据
     * @param algorithm 算法名称
     * @return 计算结果
     */
    public static String hexDigest(byte[] bytes, String algorithm) {
        return toHex(digest(bytes, algorithm));
    }

    /**
     * 使用指定的算法计算数据的散列(16进制字符串)
     *
     * @param file      待计算的文件
     * @param algorithm 算法名称
     * @return 计算结果
     */
    public static String hexDigest(File file, String algorithm) {
        return toHex(digest(file, algorithm));
    }
}
