// Stand-in for the relay buffer SDK's connection settings (native SDK, not served).
package com.arcsoft.fullrelayjni;

public class TCPBufferConfig {
    final String host;
    final String channel;
    String srcId;
    String token;
    String shareId;

    public TCPBufferConfig(int privateShare, boolean b1, String host, String channel, int port, boolean b2, String license) {
        this.host = host;
        this.channel = channel;
    }

    public void setClientInfo(String account, String password, String self1, String self2) {
    }

    public void setPrivateIdConf(String srcId, String unifiedId, String token) {
        this.srcId = srcId;
        this.token = token;
    }

    public void setPurchaseInfo(String ini, String cert) {
    }

    public void setProductInfo(String productInfo) {
    }

    public void setShareid(String shareId) {
        this.shareId = shareId;
    }
}
