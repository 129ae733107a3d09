/*
 * Treats a JSON reply as successful only when ResponseParser.parse reports code 200.
 */
package com.soldabex.safe.sdk.internal;

import org.json.JSONObject;

/**
 *
 * Services回调结果判定
 *
 */
public final class ResultChecker {

    public static boolean isSuccess(JSONObject json){
        return ResponseParser.parse(json).getCode() == 200;
    }
}
