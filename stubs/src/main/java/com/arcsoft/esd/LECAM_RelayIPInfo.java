// Stand-in for the ESD device-management cloud SDK (native, not served); fields as its callers in com.v2 use them.
package com.arcsoft.esd;

public class LECAM_RelayIPInfo {
    public String channelName;
    public String relayHost;
    public String relayPort;
}
