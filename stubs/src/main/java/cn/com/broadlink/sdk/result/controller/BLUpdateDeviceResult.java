/* Stand-in for the Broadlink device SDK's rename result (cn.com.broadlink.sdk, not served by any registry). */
package cn.com.broadlink.sdk.result.controller;

import cn.com.broadlink.sdk.result.BLBaseResult;

public class BLUpdateDeviceResult extends BLBaseResult {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
