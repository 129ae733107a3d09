// Stand-in for the Lechange open SDK's talk-back listener (the SDK is not served).
package com.lechange.opensdk.listener;

public abstract class LCOpenSDK_TalkerListener {
    public void onTalkResult(String code, int errorType) {
    }

    public void onTalkPlayReady() {
    }
}
