/*
 * Masks a drawable to a shape. The drawable is drawn into a 150 by 150 ARGB bitmap, then a mask
 * built from the raw resource "location" is composited over it with DST_IN. A null drawable gives
 * a null result.
 */
package com.soldabex.safe.sdk.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;

/**
 * 给图片添加遮罩。
 */

public final class ImageMasker {

    private static int width = 150;
    private static int height = 150;
    private static Paint paint;
    private static final Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);


    public static Bitmap applyMask(Context context, Drawable drawable) {
        // The paint is a static field replaced on every call, and reset again before the mask is
        // drawn.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Bitmap result = null;
        Canvas canvas;

        if (drawable != null) {
            // step 1
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(result);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);

            // step 2
            Bitmap myMask = RawMaskImageView.createMaskBitmap(context, width, height, SdkCore.getInstance().getStorage().getResourceId(SkinResourceProvider.ResourceType.raw, "location"));
            paint.reset();
            paint.setFilterBitmap(false);
            // DST_IN keeps the drawable's pixels scaled by the mask's alpha, so fully transparent
            // mask areas become transparent in the result.
            paint.setXfermode(xfermode);
            canvas.drawBitmap(myMask, 0, 0, paint);
        }

        return result;
    }

}
