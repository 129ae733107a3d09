package com.fenvavel.opensdk.api;

import com.fenvavel.opensdk.ErmuOpenSDK;
import com.fenvavel.opensdk.OSLog;
import com.fenvavel.opensdk.api.response.CamMetaResponse;
import com.fenvavel.opensdk.api.response.RegisterDevResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Device calls of the camera cloud (endpoint + /v2/pcs/device). They block: call off the main thread.
 */
public class CamDeviceApi {

    public static RegisterDevResponse registerDevice(String deviceId, int type, int connectType, String name, String accessToken) {
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("method", "register");
            params.put("deviceid", deviceId);
            params.put("device_type", type);
            params.put("connect_type", connectType);
            params.put("desc", name);
            params.put("access_token", accessToken);
            ApiOkClient apiClient = new ApiOkClient(ErmuOpenSDK.newInstance().getEndpoint());
            String body = apiClient.execute(ApiOkClient.Method.POST, "/v2/pcs/device", params);
            return RegisterDevResponse.parseResponse(body);
        } catch (Exception e) {
            OSLog.e("registerDevice", e);
            return RegisterDevResponse.parseResponseError(e);
        }
    }

    public static CamMetaResponse apiCamMeta(String deviceId, String accessToken) {
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("method", "meta");
            params.put("deviceid", deviceId);
            params.put("access_token", accessToken);
            ApiOkClient apiClient = new ApiOkClient(ErmuOpenSDK.newInstance().getEndpoint());
            String body = apiClient.execute(ApiOkClient.Method.GET, "/v2/pcs/device", params);
            return CamMetaResponse.parseResponse(body);
        } catch (Exception e) {
            OSLog.e("apiCamMeta", e);
            return CamMetaResponse.parseResponseError(e);
        }
    }
}
