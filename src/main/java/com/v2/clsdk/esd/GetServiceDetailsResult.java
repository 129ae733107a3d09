package com.v2.clsdk.esd;

import com.arcsoft.esd.ServiceInfo;

import java.util.List;

/**
 * Details of a camera's cloud service, and the result code.
 */
public class GetServiceDetailsResult {
    private final int code;
    private final List<ServiceInfo> serviceList;

    public GetServiceDetailsResult(int code, List<ServiceInfo> serviceList) {
        this.code = code;
        this.serviceList = serviceList;
    }

    public int getCode() {
        return code;
    }
}
