package com.soldabex.safe.sdk.internal;

import com.android.volley.NetworkResponse;

import java.util.Map;

/**
 * The HTTP answer carried by a failed request (status code, body, headers).
 */
public class ErrorInfo extends NetworkResponse {

    public ErrorInfo(int statusCode, byte[] data, Map<String, String> headers, boolean notModified) {
        super(statusCode, data, headers, notModified);
    }
}
