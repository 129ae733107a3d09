/*
 * Stand-in for the 360 camera SDK (com.qihoo.jiasdk), which is not served anywhere.
 * Only the members the app calls; the camera and its cloud are not rebuilt: cameras,
 * their activation by wave id, settings and SD records are kept in memory (CameraCmdApi).
 */
package com.qihoo.jiasdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Timeline of recorded spans: shows the 3 hours around the current time; a tap picks the time
 * under the finger (onChooseComplete), or onChooseInvalid outside any span.
 */
public class TimeLineView extends View {

    public static class TimeArea {
        public long from;
        public long to;
        public int type;

        public TimeArea(long from, long to, int type) {
            this.from = from;
            this.to = to;
            this.type = type;
        }
    }

    public interface OnTimeLineUpdateListener {
        void onMoving(long time);

        void onChooseComplete(long time);

        void onGoon();

        void onUpdateTime(long time);

        void onChooseInvalid();

        void onInterrupted(String from);

        void onCurrTimeAreaChanged(int position, int preposition);
    }

    private static final long SPAN = 3 * 60 * 60 * 1000L;
    private OnTimeLineUpdateListener listener;
    private ArrayList<TimeArea> areas = new ArrayList<TimeArea>();
    private long currentTime = System.currentTimeMillis();
    private boolean loading;
    private final Paint paint = new Paint();

    public TimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimeLineUpdateListener(OnTimeLineUpdateListener l) {
        listener = l;
    }

    public void startLoading() {
        loading = true;
        invalidate();
    }

    public void stopLoading() {
        loading = false;
        invalidate();
    }

    public void setTimeAreaList(ArrayList<TimeArea> list) {
        areas = list;
        invalidate();
    }

    public void updateTime(long time) {
        currentTime = time;
        if (listener != null) {
            listener.onUpdateTime(time);
        }
        invalidate();
    }

    private long timeAt(float x) {
        return currentTime - SPAN / 2 + (long) (x / Math.max(1, getWidth()) * SPAN);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener != null && event.getAction() == MotionEvent.ACTION_UP) {
            long t = timeAt(event.getX());
            for (TimeArea a : areas) {
                if (t >= a.from && t <= a.to) {
                    currentTime = t;
                    listener.onChooseComplete(t);
                    invalidate();
                    return true;
                }
            }
            listener.onChooseInvalid();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        paint.setColor(loading ? Color.LTGRAY : Color.rgb(0x4c, 0xaf, 0x50));
        long start = currentTime - SPAN / 2;
        for (TimeArea a : areas) {
            float l = (a.from - start) * (float) w / SPAN;
            float r = (a.to - start) * (float) w / SPAN;
            canvas.drawRect(l, h / 3f, r, h * 2 / 3f, paint);
        }
        paint.setColor(Color.RED);
        canvas.drawLine(w / 2f, 0, w / 2f, h, paint);
    }
}
