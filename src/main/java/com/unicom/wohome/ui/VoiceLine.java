/*
 * Draws an animated voice waveform: three curved strokes across the vertical centre that swell
 * after start() and flatten after stop(). onDraw both paints and drives the animation. After
 * drawing, it advances two scroll counters and steps a four-state status machine, which reposts a
 * redraw every 10 ms while starting, started or stopping. start() and stop() only change status,
 * and start() also restarts the loop once it has ended. drawLine reads the shared waveHeight and
 * the counters, so all three lines use the same amplitude.
 */
package com.unicom.wohome.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Description: 话筒绘制线
 */
public class VoiceLine extends View {
    private Context context;
    private Paint paint;
    private Path path;

    // 第一条线的颜色（白色）
    private int COLOR_LINE1 = Color.WHITE;
    // 第二条线的颜色（浅青色）
    private int COLOR_LINE2 = 0xFFA3F2E8;
    // 第三条线的颜色（青色）
    private int COLOR_LINE3 = 0xFF82EDE0;

    // 第一种速度（速度稍慢）
    private int progress0;
    // 第二种速度（速度是第一种的两倍）
    private int progress1;

    /**
     * waveAmount is the number of curve segments per view width, each half a period, so 4 gives
     * two full periods. waveHeight scales the peaks from 0 (flat) up to targetHeight.
     */
    private float waveOffsetX;
    private int waveAmount;
    private float waveHeight;
    private float targetHeight;
    private int status;
    private final int STATUS_STOPPED = 0;
    private final int STATUS_STARTING = 1;
    private final int STATUS_STARTED = 2;
    private final int STATUS_STOPING = 3;
    private int mWidth;
    private int mHeight;

    public VoiceLine(Context context) {
        super(context);
        init(context);
    }

    public VoiceLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VoiceLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f);
        path = new Path();
        waveOffsetX = 0.0f;
        waveAmount = 4;
        waveHeight = 0;
        targetHeight = 1;
        status = STATUS_STOPPED;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    /**
     * Uses the exact size when one is given, otherwise 85dp, capped by the parent under AT_MOST;
     * UNSPECIFIED gets the full 85dp. measureHeight applies the same rule.
     */
    private int measureWidth(int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = dp2px(85, context);
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    private int measureHeight(int measureHeight) {
        int result;
        int specMode = MeasureSpec.getMode(measureHeight);
        int specSize = MeasureSpec.getSize(measureHeight);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = dp2px(85, context);
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制第一条线
        drawLine(canvas, COLOR_LINE1, 3, 0, canvas.getHeight() / 2, 0);
        // 绘制第二条线
        drawLine(canvas, COLOR_LINE2, 2, 0.5f, canvas.getHeight() / 2 * 0.8f, 1);
        // 绘制第三条线
        drawLine(canvas, COLOR_LINE3, 2, -0.5f, canvas.getHeight() / 2 * 0.8f, 1);

        // Both counters wrap at waveAmount * 20 = 80. progress1 steps twice as fast, so lines two
        // and three scroll one view width in 40 frames against 80 for the first line.
        progress0++;
        if (progress0 >= waveAmount * 20) {
            progress0 = 0;
        }

        progress1 = progress1 + 2;
        if (progress1 >= waveAmount * 20) {
            progress1 = 0;
        }

        // STARTING raises waveHeight by 0.05 per frame and reaches targetHeight 1 after 20 frames;
        // STOPING lowers it the same way. STATUS_STOPPED has no case, so no redraw is posted and
        // the loop ends.
        switch (status) {
            case STATUS_STARTING:
                waveHeight = waveHeight + 0.05f;
                if (waveHeight >= targetHeight) {
                    status = STATUS_STARTED;
                    waveHeight = targetHeight;
                }
                postInvalidateDelayed(10);
                break;
            case STATUS_STARTED:
                postInvalidateDelayed(10);
                break;
            case STATUS_STOPING:
                waveHeight = waveHeight - 0.05f;
                if (waveHeight <= 0) {
                    status = STATUS_STOPPED;
                    waveHeight = 0;
                }
                postInvalidateDelayed(10);
                break;
        }
    }

    /**
     * @param canvas      画布
     * @param color       线的颜色
     * @param strokeWidth 线的宽度
     * @param offset      空白部分偏移调节
     * @param maxA        峰值
     * @param speedType   速度
     */
    private void drawLine(Canvas canvas, int color, float strokeWidth, float offset, float maxA, int speedType) {

        // 选择线速度，并且得到空白部分占线的比例
        int lProgress;
        switch (speedType) {
            case 0:
                lProgress = this.progress0;
                break;
            case 1:
                lProgress = this.progress1;
                break;
            default:
                lProgress = this.progress0;

                break;
        }
        // 核心代码，绘制正弦波
        this.path.reset();
        this.paint.setColor(color);
        this.paint.setStrokeWidth(strokeWidth);
        // 根据宽度和波峰个数设置波的偏移
        float lineWidth = canvas.getWidth() / this.waveAmount;
        // 每条线都应该不一样，即使不同的偏移值
        float lineOffset = lineWidth * offset;

        // Draws 2 * waveAmount segments starting one view width to the left, so the path covers
        // twice the width and scrolling never shows a gap. Even segments put the control point
        // below the centre and odd ones above it. A quadratic curve reaches only halfway to its
        // control point, so the first line (maxA = height / 2) peaks a quarter height from centre.
        for (int i = 0; i < waveAmount * 2; i++) {
            float x1 = -canvas.getWidth() + i * lineWidth + waveOffsetX * lineWidth + lineOffset;
            float x2 = -canvas.getWidth() + (i + 0.5f) * lineWidth + waveOffsetX * lineWidth + lineOffset;
            float x3 = -canvas.getWidth() + (i + 1) * lineWidth + waveOffsetX * lineWidth + lineOffset;
            float h = i % 2 == 0 ? canvas.getHeight() / 2 + this.waveHeight * maxA : canvas.getHeight() / 2 - this.waveHeight * maxA;
            // The shift is width * lProgress / 80 in integer math; with width 240 and lProgress 40
            // it is 120 px. On wrap the path jumps back one width, which is two whole periods, so
            // the wave looks continuous.
            this.path.moveTo(x1 + canvas.getWidth() * lProgress / (waveAmount * 20), canvas.getHeight() / 2);
            this.path.quadTo(x2 + canvas.getWidth() * lProgress / (waveAmount * 20), h, x3 + canvas.getWidth() * lProgress / (waveAmount * 20), canvas.getHeight() / 2);
        }
        canvas.drawPath(this.path, this.paint);
    }

    private int dp2px(int dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * When stopped, onDraw no longer reposts, so postInvalidate restarts the loop. During STOPING
     * the loop is still running, so changing status is enough, and the rise resumes from the
     * current waveHeight.
     */
    public void start() {
        if (this.status == STATUS_STARTED) {
            return;
        }
        if (this.status == STATUS_STOPPED) {
            this.status = STATUS_STARTING;
            this.postInvalidate();
        } else {
            status = STATUS_STARTING;
        }
    }

    public void stop() {
        if (this.status == STATUS_STOPPED) {
            return;
        }
        status = STATUS_STOPING;
    }

}
