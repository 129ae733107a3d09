/* Stand-in for the Broadlink device SDK's LAN probe callback (cn.com.broadlink.sdk, not served by any registry). */
package cn.com.broadlink.sdk.interfaces.controller;

import cn.com.broadlink.sdk.data.controller.BLDNADevice;

public interface BLDeviceScanListener {
    void onDeviceUpdate(BLDNADevice device, boolean isNewDevice);
}
