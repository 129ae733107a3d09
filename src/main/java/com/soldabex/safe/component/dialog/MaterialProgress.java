package com.soldabex.safe.component.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Spinning arc that shows a load in progress.
 */
public class MaterialProgress extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int barWidth;
    private float angle;

    public MaterialProgress(Context context) {
        this(context, null);
    }

    public MaterialProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        barWidth = (int) (3 * getResources().getDisplayMetrics().density);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(barWidth);
        paint.setColor(Color.rgb(0xFF, 0x7A, 0x00));
    }

    public void setBarWidth(int barWidth) {
        this.barWidth = barWidth;
        paint.setStrokeWidth(barWidth);
        invalidate();
    }

    public void setBarColor(int barColor) {
        paint.setColor(barColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = barWidth / 2f;
        bounds.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(bounds, angle, 270, false, paint);
        if (getVisibility() == VISIBLE) {
            angle = (angle + 10) % 360;
            postInvalidateDelayed(16);
        }
    }
}
