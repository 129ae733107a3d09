/*
 * Receives JPush broadcasts and forwards each one through RequestUtils.dispatch wrapped in a
 * PushMessageTask. Custom messages are parsed into JSON, checked against the tag throttle, logged,
 * and dispatched as TYPE_MESSAGE with their protocol number. Every other action is dispatched as
 * TYPE_OTHER. Exceptions in either path are printed and swallowed, so a malformed message never
 * escapes onReceive.
 */
package com.soldabex.safe.push.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.soldabex.safe.sdk.internal.AppConstants;
import com.soldabex.safe.sdk.internal.BundleRequestData;
import com.soldabex.safe.sdk.internal.Logger;
import com.soldabex.safe.sdk.internal.PushMessageTask;
import com.soldabex.safe.sdk.internal.RequestUtils;

import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Broadcasts without extras are ignored entirely.
        if (bundle != null) {
            String action = intent.getAction();
            if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
                try {
                    String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
                    // A missing or empty message body is dropped before parsing.
                    if (message == null || message.length() == 0) {
                        return;
                    }
                    final JSONObject payload = RequestUtils.parseResponse(message);
                    // optString yields an empty string when the tag key is missing, and that empty
                    // tag still goes to the throttle check.
                    final String tag = payload.optString(AppConstants.KEY_TAG);
                    if (!RequestUtils.isThrottled(tag)) {
                        Logger.log(AppConstants.LOG_TAG, payload.toString());
                        // optInt yields 0 when the protocol key is absent.
                        int protocol = payload.optInt(AppConstants.KEY_PROTOCOL);
                        // The original extras and the parsed payload travel together in one
                        // BundleRequestData, tagged for downstream handlers.
                        BundleRequestData data = new BundleRequestData(bundle);
                        data.setData(payload);
                        data.setTag(tag);
                        PushMessageTask event = new PushMessageTask(data);
                        RequestUtils.dispatch(AppConstants.TYPE_MESSAGE, protocol, event);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // Non-message actions carry only the raw extras, with type TYPE_OTHER and
                    // protocol -1.
                    RequestUtils.dispatch(AppConstants.TYPE_OTHER, -1, new PushMessageTask(new BundleRequestData(bundle)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
