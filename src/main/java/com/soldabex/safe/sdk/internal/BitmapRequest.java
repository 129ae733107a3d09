package com.soldabex.safe.sdk.internal;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageRequest;

/**
 * Image download decoded to a bitmap of at most maxWidth x maxHeight (Volley's ImageRequest).
 */
public class BitmapRequest extends ImageRequest {

    public BitmapRequest(String url, NetResponse.Listener<Bitmap> listener, int maxWidth, int maxHeight,
                         ImageView.ScaleType scaleType, Bitmap.Config decodeConfig,
                         NetResponse.ErrorListener errorListener) {
        super(url, NetResponse.listener(listener), maxWidth, maxHeight, scaleType, decodeConfig,
                NetResponse.errorListener(errorListener));
    }
}
