// Stand-in for the relay/P2P stream buffer SDK's callback interface (native SDK, not served).
package com.arcsoft.fullrelayjni;

public interface TCPBufferCallback {
    void HandleTCPBufferCBType(int type, int code, String data);

    void HandleTCPBufferCB(int result, String data);

    void HandleTCPBufferCBCommon(String data);

    void HandleTCPBufferCBUserData(int type, long userData);
}
