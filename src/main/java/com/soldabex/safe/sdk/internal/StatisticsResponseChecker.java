/*
 * Treats a response as successful only when ResponseParser reads a code of 200 from it.
 */
package com.soldabex.safe.sdk.internal;

import org.json.JSONObject;

public final class StatisticsResponseChecker {

    public static boolean isSuccess(JSONObject resp) {
        return ResponseParser.parse(resp).getCode() == 200;
    }
}
