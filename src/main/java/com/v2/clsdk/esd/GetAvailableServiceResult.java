package com.v2.clsdk.esd;

import com.arcsoft.esd.ServicePurInfo;

import java.util.List;

/**
 * Cloud services that can be bought for a camera, and the result code.
 */
public class GetAvailableServiceResult {
    private final int code;
    private final List<ServicePurInfo> serviceList;

    public GetAvailableServiceResult(int code, List<ServicePurInfo> serviceList) {
        this.code = code;
        this.serviceList = serviceList;
    }
}
