/*
 * Callback receiving a loaded bitmap together with its source URL.
 */
package com.soldabex.safe.sdk.internal;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapLoaded(String url, Bitmap bitmap);
}
