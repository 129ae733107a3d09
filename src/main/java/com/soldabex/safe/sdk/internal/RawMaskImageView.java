/*
 * Mask view whose mask is a view-sized ARGB bitmap. The mask is either an SVG picture loaded from
 * a raw resource and scaled to the view, or an opaque black rectangle covering the whole view.
 */
package com.soldabex.safe.sdk.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public final class RawMaskImageView extends MaskImageView {

    private int maskResourceId;

    public static Bitmap createMaskBitmap(Context context,
                                          int width,
                                          int height,
                                          int maskResourceId) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        // Ids of 0 or below mean no mask resource. For example, id 0 on a 100x50 view fills all
        // 5000 pixels opaque, so the image shows unclipped.
        if (maskResourceId > 0) {
            canvas.drawPicture(SvgLoader.load(context.getResources()
                    .openRawResource(maskResourceId), width, height).getPicture());
        } else {
            canvas.drawRect(new RectF(0.0f, 0.0f, width, height), paint);
        }
        return bitmap;
    }

    @Override
    public Bitmap getMaskBitmap() {
        // The mask is built at the view's current size, so it needs a laid-out view. MaskImageView
        // keeps it until invalidate recycles it.
        return createMaskBitmap(context, getWidth(), getHeight(), maskResourceId);
    }

}
