/*
 * Push payload that keeps the given Bundle and reports the JPush push-type constant as its content
 * on every call.
 */
package com.soldabex.safe.sdk.internal;

import android.os.Bundle;

public final class BundleRequestData extends BaseRequestData {

    private Bundle bundle;

    public BundleRequestData(Bundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public String getContent() {
        return AppConstants.PUSH_TYPE_JPUSH;
    }

}
