package com.soldabex.safe.sdk.internal;

/**
 * Reversible byte encoding of the request text: each byte is XOR-ed with the key set by init,
 * cycling through the key. decode is the same operation.
 */
public final class ByteEncoder {

    private static byte[] key = new byte[0];

    public static void init(String encoderKey) {
        key = encoderKey == null ? new byte[0] : encoderKey.getBytes();
    }

    public static byte[] encode(byte[] data) {
        if (data == null || key.length == 0) {
            return data;
        }
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        return out;
    }

    public static byte[] decode(byte[] data) {
        return encode(data);
    }
}
