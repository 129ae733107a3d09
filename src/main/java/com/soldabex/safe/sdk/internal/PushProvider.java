/*
 * JPush plugin adapter. It reports the JPush type name, initializes the JPush SDK with debug mode
 * off, and returns the device's JPush registration ID as its data.
 */
package com.soldabex.safe.sdk.internal;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

public final class PushProvider implements PushPlugin {

    @Override
    public String getName() {
        return AppConstants.PUSH_TYPE_JPUSH;
    }


    @Override
    public void init(Context context) {
        JPushInterface.setDebugMode(false);
        JPushInterface.init(context);
    }

    @Override
    public String getData(Context context) {
        return JPushInterface.getRegistrationID(context);
    }

}
