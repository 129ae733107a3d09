/*
 * Declares SDK lifecycle calls: initialization check, teardown and version query.
 */
package com.v2.proxy;

interface SDKInfo {
    boolean isInited();

    void uninit();

    String getSDKVersion();				// Clsdk版本号
}
