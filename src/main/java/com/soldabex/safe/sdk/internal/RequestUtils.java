/*
 * Helpers for push request handling. They forward tasks to PushManagerImpl, parse a server
 * response that may be encrypted or plain JSON, and provide a once-per-key throttle check.
 */
package com.soldabex.safe.sdk.internal;

import org.json.JSONObject;

public final class RequestUtils {

    public static void dispatch(String from, int msgType, PushMessageTask task) throws Exception {
        PushManagerImpl.getInstance().dispatch(from, msgType, task);
    }

    public static JSONObject parseResponse(String response) throws Exception {
        // Decryption and decoding are tried first. Any failure falls back to parsing the raw
        // string as JSON, and that parse throws if the string is not JSON either.
        try {
            byte[] raw = CryptoUtils.decrypt(response.getBytes());
            String decoded = StringDecoder.decodeString(ByteEncoder.decode(raw), "UTF-8");
            return new JSONObject(decoded);
        } catch (Exception e) {
            return new JSONObject(response);
        }
    }

    /**
     * The first call for a key records it and returns false. Later calls return true until the key
     * is evicted. Null or empty keys always return false because they are never stored.
     */
    public static boolean isThrottled(String key) {
        if (RequestThrottle.contains(key)) {
            return true;
        }
        RequestThrottle.putTimestamp(key, System.currentTimeMillis());
        return false;
    }
}
