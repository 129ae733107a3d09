package com.fenvavel.opensdk.api;

import com.fenvavel.opensdk.ErmuOpenSDK;
import com.fenvavel.opensdk.OSLog;
import com.fenvavel.opensdk.api.response.LiveMediaResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Live stream call of the camera cloud. Private streams pass the access token, public ones the
 * share id and uk. Blocks: call off the main thread.
 */
public class StreamMediaApi {

    public static LiveMediaResponse apiLivePlay(String deviceId, String accessToken, String shareId, String uk) {
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("method", "liveplay");
            params.put("deviceid", deviceId);
            if (accessToken != null && accessToken.length() > 0) {
                params.put("access_token", accessToken);
            } else {
                params.put("shareid", shareId);
                params.put("uk", uk);
            }
            ApiOkClient apiClient = new ApiOkClient(ErmuOpenSDK.newInstance().getEndpoint());
            String body = apiClient.execute(ApiOkClient.Method.GET, "/v2/pcs/device", params);
            return LiveMediaResponse.parseResponse(body);
        } catch (Exception e) {
            OSLog.e("apiLivePlay", e);
            return LiveMediaResponse.parseResponseError(e);
        }
    }
}
