package com.soldabex.safe.sdk.internal;

import com.android.volley.NetworkResponse;

/**
 * The HTTP answer handed to NetRequest.parseNetworkResponse: status, body bytes and headers.
 */
public class RawResponse extends NetworkResponse {

    public RawResponse(NetworkResponse response) {
        super(response.statusCode, response.data, response.headers, response.notModified, response.networkTimeMs);
    }
}
