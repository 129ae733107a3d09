/*
 * ImageView that draws its drawable clipped by a mask bitmap, which subclasses supply through
 * getMaskBitmap. onDraw renders the drawable into an offscreen bitmap and combines it with the
 * mask in DST_IN mode. It caches the result through a weak reference. invalidate drops that cache
 * and recycles the mask, so both are rebuilt on the next draw.
 */
package com.soldabex.safe.sdk.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * A view that displays an image.
 */
public abstract class MaskImageView extends ImageView {

    private static final String TAG = MaskImageView.class.getSimpleName();

    /**
     * DST_IN keeps the drawable's pixels scaled by the mask's alpha. Opaque mask areas show the
     * image, and transparent ones erase it.
     */
    private static final Xfermode XFERMODE = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    /**
     * The reference is weak so the composed bitmap can be reclaimed under memory pressure. onDraw
     * rebuilds it when the reference is cleared or the bitmap is recycled.
     */
    private WeakReference<Bitmap> cachedBitmap;

    private Paint paint = new Paint();

    private Bitmap maskBitmap;

    protected Context context;

    @Override
    public void invalidate() {
        cachedBitmap = null;
        if (maskBitmap != null) {
            maskBitmap.recycle();
        }
        super.invalidate();
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {

        // In the layout editor the plain ImageView drawing is used, skipping the mask path
        // entirely.
        if (isInEditMode()) {
            super.onDraw(canvas);
            return;
        }

        // The offscreen layer isolates this drawing. restoreToCount in finally pops the layer even
        // when composing fails.
        int count = canvas.saveLayer(0.0f, 0.0f,
                getWidth(), getHeight(),
                null, Canvas.ALL_SAVE_FLAG);
        try {
            Bitmap bmp = null;
            if (cachedBitmap != null) {
                bmp = cachedBitmap.get();
            }
            if (bmp == null || bmp.isRecycled()) {
                Drawable drawable = getDrawable();
                if (drawable != null) {
                    // The bitmap matches the view's current size, so the drawable is stretched to
                    // fill it. A zero width or height makes createBitmap throw, and the catch
                    // below logs it.
                    bmp = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas bmpCanvas = new Canvas(bmp);
                    drawable.setBounds(0, 0, getWidth(), getHeight());
                    drawable.draw(bmpCanvas);

                    if (maskBitmap == null || maskBitmap.isRecycled()) {
                        maskBitmap = getMaskBitmap();
                    }

                    // reset clears paint state left from the previous frame before the mask
                    // xfermode is applied.
                    paint.reset();
                    paint.setFilterBitmap(false);
                    paint.setXfermode(XFERMODE);
                    bmpCanvas.drawBitmap(maskBitmap, 0.0f,
                            0.0f, paint);

                    cachedBitmap = new WeakReference<>(bmp);
                }
            }

            if (bmp != null) {
                // The xfermode is cleared so the already-masked bitmap is drawn normally onto the
                // layer.
                paint.setXfermode(null);
                canvas.drawBitmap(bmp, 0.0f, 0.0f, paint);
            }
        } catch (Exception e) {
            // Any exception leaves nothing drawn this frame. A garbage collection is requested,
            // and the view id and error are logged.
            System.gc();
            Log.e(TAG, String.format("Failed to draw, Id :: %s. Error occurred :: %s", getId(), e.toString()));
        } finally {
            canvas.restoreToCount(count);
        }
    }

    public abstract Bitmap getMaskBitmap();

    protected MaskImageView() {
        super(null);
    }

}
