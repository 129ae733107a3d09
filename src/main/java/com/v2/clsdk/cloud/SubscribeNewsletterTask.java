/*
 * Turns the account's newsletter subscription on or off through the cloud API and wraps the
 * returned code in a SubscribeNewsletterResult.
 */
package com.v2.clsdk.cloud;

import com.arcsoft.coreapi.sdk.CoreCloudAPI;
import com.v2.clsdk.Log;

class SubscribeNewsletterTask {
    private final boolean subscribe;

    public SubscribeNewsletterTask(boolean subscribe) {
        this.subscribe = subscribe;
    }

    public SubscribeNewsletterResult changeSubscription() {
        Log.d("SUBSCRIBENEWSLETTER", String.format("start: subscribe=[%s]", subscribe));
        // The flag is sent as 1 to subscribe and 0 to unsubscribe.
        SubscribeNewsletterResult result = new SubscribeNewsletterResult(CoreCloudAPI.getInstance().changeSubscribe(subscribe ? 1 : 0));
        Log.d("SUBSCRIBENEWSLETTER", String.format("end, result=[%s]", result.getCode()));
        return result;
    }
}
