/*
 * Stand-in for Huawei HMS push (not served by any registry). A push service can't be had here: the
 * push token is kept in memory, handed out to a connected client and dropped by deleteToken.
 */
package com.huawei.hms.support.api.push;

import com.huawei.hms.api.HuaweiApiClient;

import java.util.UUID;

public class HuaweiPush {

    public static final class HuaweiPushApi {

        private static String token;

        public static String getToken(HuaweiApiClient client) {
            if (client == null || !client.isConnected()) {
                return null;
            }
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
            }
            return token;
        }

        public static void deleteToken(HuaweiApiClient client, String pushToken) {
            if (pushToken != null && pushToken.equals(token)) {
                token = null;
            }
        }
    }
}
