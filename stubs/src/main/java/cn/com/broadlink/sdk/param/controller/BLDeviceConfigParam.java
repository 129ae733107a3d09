/* Stand-in for the Broadlink device SDK's Wi-Fi configuration request (cn.com.broadlink.sdk, not served by any registry). */
package cn.com.broadlink.sdk.param.controller;

public class BLDeviceConfigParam {
    private String ssid;
    private String password;
    private String gatewayaddr;
    private int version;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setGatewayaddr(String gatewayaddr) {
        this.gatewayaddr = gatewayaddr;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
