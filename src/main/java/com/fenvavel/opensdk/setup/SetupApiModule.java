/*
 * Sends camera registration and metadata requests through one static entry point. If an
 * OnApiClientInterceptor is registered, it answers both requests; otherwise each request goes to
 * CamDeviceApi with the access token from ErmuOpenSDK. The interceptor is process-wide static
 * state, read at call time, replaced by registerInterceptor and cleared by unRegisterInterceptor.
 */
package com.fenvavel.opensdk.setup;

import com.fenvavel.opensdk.ErmuOpenSDK;
import com.fenvavel.opensdk.api.CamDeviceApi;
import com.fenvavel.opensdk.api.response.CamMetaResponse;
import com.fenvavel.opensdk.api.response.RegisterDevResponse;
import com.fenvavel.opensdk.setup.model.CamDev;

public class SetupApiModule {

    private static OnApiClientInterceptor apiInterceptor;

    public static RegisterDevResponse interceptorRegisterDevice(CamDev camDev) {
        if (apiInterceptor != null) {
            return apiInterceptor.apiRegisterDevice(camDev);
        } else {
            String deviceId = camDev.getDevID();
            // Device type is fixed at 1 and the name at a default string, while devID and
            // connectType come from camDev, which must be non-null on this path.
            int type = 1;
            int connectType = camDev.getConnectType();
            String deviceName = "我的摄像机";
            String accessToken = ErmuOpenSDK.newInstance().getAccessToken();
            return CamDeviceApi.registerDevice(deviceId, type, connectType, deviceName, accessToken);
        }
    }

    public static CamMetaResponse interceptorCamMeta(CamDev camDev) {
        if (apiInterceptor != null) {
            return apiInterceptor.apiCamMeta(camDev);
        } else {
            String deviceId = camDev.getDevID();
            String accessToken = ErmuOpenSDK.newInstance().getAccessToken();
            return CamDeviceApi.apiCamMeta(deviceId, accessToken);
        }
    }

    public static void registerInterceptor(OnApiClientInterceptor interceptor) {
        apiInterceptor = interceptor;
    }

    public static void unRegisterInterceptor() {
        apiInterceptor = null;
    }
}
