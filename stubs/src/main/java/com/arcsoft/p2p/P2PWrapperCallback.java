// Stand-in for the P2P transport SDK's callback interface (native SDK, not served).
package com.arcsoft.p2p;

public interface P2PWrapperCallback {
    void CBHandleConnectionEvent(P2PWrapper p2p, String fullAppResId, int eventId);

    TransSessionEvent CBHandleFileEvent(P2PWrapper p2p, long sessionId, String filePath, long offset, int softReset,
                                        String peerId, boolean jumpQueue);

    void CBHandleFriendEvent(P2PWrapper p2p, String peerId, int type, String msg);

    void CBHandleMUCEvent(P2PWrapper p2p, String s, String s1, String s2, int i);

    void CBHandleMessageEvent(P2PWrapper p2p, String peerId, String message, boolean isOffline, int msgLength);

    void CBHandleRemoteConnect(P2PWrapper p2p, long connectId);

    void CBHandleRemoteData(P2PWrapper p2p, long connectId, int length);

    void CBHandleUserEvent(P2PWrapper p2p, String fullAppResId, int event);
}
