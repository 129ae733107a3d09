/*
 * Lets callers supply their own camera metadata and device registration calls in place of the
 * default API.
 */
package com.fenvavel.opensdk.setup;

import com.fenvavel.opensdk.api.response.CamMetaResponse;
import com.fenvavel.opensdk.api.response.RegisterDevResponse;
import com.fenvavel.opensdk.setup.model.CamDev;

public interface OnApiClientInterceptor {

    CamMetaResponse apiCamMeta(CamDev camDev);

    RegisterDevResponse apiRegisterDevice(CamDev camDev);
}
