// Stand-in for the P2P/XMPP transport SDK (native, not served). Logging in checks the account kept in
// com.arcsoft.CloudState and reports the account's cameras online; messages to a camera are answered
// by CloudState on its cameras' thread through the callback. There is no P2P data channel to a camera.
package com.arcsoft.p2p;

import android.content.Context;

import com.arcsoft.CloudState;

public class P2PWrapper {
    private static P2PWrapper instance;
    private final P2PWrapperCallback callback;
    private String token;
    private long nextHandle = 1;

    private P2PWrapper(P2PWrapperCallback callback) {
        this.callback = callback;
    }

    public static synchronized P2PWrapper getInstance(P2PWrapperCallback callback) {
        if (instance == null || (callback != null && instance.callback != callback)) {
            instance = new P2PWrapper(callback);
        }
        return instance;
    }

    public void SetLogMode(boolean b1, boolean b2) {
    }

    public int StartP2P(String ini, String cert, String appId, Context context, int mode, boolean flag) {
        CloudState.p2pWrapper = this;
        CloudState.p2pCallback = callback;
        return 0;
    }

    public void StopP2P() {
        if (CloudState.p2pWrapper == this) {
            CloudState.p2pWrapper = null;
            CloudState.p2pCallback = null;
            CloudState.p2pAccount = null;
        }
    }

    public void HideOtherProductNode(boolean hide) {
    }

    public String GetSdkVersion() {
        return "stand-in";
    }

    public String GetSoftwareId() {
        return "stand-in";
    }

    public String Getp2pId() {
        return CloudState.p2pAccount != null ? CloudState.p2pAccount.unifiedId : null;
    }

    public long GetNativeP2PHandle() {
        return 1;
    }

    public String GetToken() {
        return token;
    }

    public String GetPeerId(long connectId) {
        return null;
    }

    private int loggedIn(CloudState.Account account) {
        token = CloudState.newToken();
        CloudState.p2pAccount = account;
        CloudState.announceOnline(account);
        return 0;
    }

    /** type 2: unified id, 1: email, 0: phone number. */
    public int Login(int type, String id, String password, String self1, String self2, String self3) {
        CloudState.Account account = CloudState.findAccount(id);
        if (account == null) {
            return CloudState.ERR_NOT_FOUND;
        }
        if (password == null || !password.equals(account.password)) {
            return CloudState.ERR_PASSWORD;
        }
        return loggedIn(account);
    }

    public int AccessToken(int type, String unifiedId, String accessToken, String self) {
        CloudState.Account account = CloudState.accountByToken(accessToken);
        if (account == null || (unifiedId != null && !unifiedId.equals(account.unifiedId))) {
            return CloudState.ERR_TOKEN;
        }
        return loggedIn(account);
    }

    public void Logout(boolean flag) {
        token = null;
        CloudState.p2pAccount = null;
    }

    public int StartLANPattern(String node, String appId) {
        return 0;
    }

    public void StopLANPattern() {
    }

    public synchronized long CreateAppObjByFullId(String fullId) {
        return fullId == null ? 0 : nextHandle++;
    }

    public void DestroyAppObj(long appObj) {
    }

    public boolean SendData(long appObj, byte[] data, boolean flag) {
        return false;
    }

    public byte[] RecvData(long appObj, int length, int timeout) {
        return null;
    }

    public boolean RecvDataWithBuf(long appObj, byte[] buffer, int length, int timeout) {
        return false;
    }

    public int SendMessage(String fullId, String message, int timeout, boolean b1, boolean b2) {
        if (CloudState.p2pAccount == null) {
            return CloudState.ERR_TOKEN;
        }
        return CloudState.sendToCamera(fullId, message);
    }

    public void FriendAccept(String peerId, boolean accept) {
    }
}
