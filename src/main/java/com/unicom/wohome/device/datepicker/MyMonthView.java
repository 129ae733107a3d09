package com.unicom.wohome.device.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

/**
 * 一个月的日历格子（6 行 7 列，周日在前）。单选模式下点一天即回调 "yyyy-M-d"；
 * scrollPre/scrollNext 翻月并回调月份与年份。
 */
public class MyMonthView extends View {
    private final DPTheme mTheme = new DPBaseTheme();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DPMode mDPMode = DPMode.SINGLE;
    private DPDecor mDPDecor;
    private boolean isTodayDisplay = true;
    private boolean isHolidayDisplay = true;
    private boolean isDeferredDisplay = true;
    private boolean isFestivalDisplay = true;
    private MonthView.OnDateChangeListener onDateChangeListener;
    private DatePicker.OnDatePickedListener onDatePickedListener;
    private int year;
    private int month;
    private int selectedDay;

    public MyMonthView(Context context) {
        super(context);
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH) + 1;
        setBackgroundColor(mTheme.colorBG());
    }

    public void setDPMode(DPMode mode) {
        mDPMode = mode;
    }

    public void setDPDecor(DPDecor decor) {
        mDPDecor = decor;
    }

    public void setTodayDisplay(boolean todayDisplay) {
        isTodayDisplay = todayDisplay;
        invalidate();
    }

    public void setHolidayDisplay(boolean holidayDisplay) {
        isHolidayDisplay = holidayDisplay;
    }

    public void setDeferredDisplay(boolean deferredDisplay) {
        isDeferredDisplay = deferredDisplay;
    }

    public void setFestivalDisplay(boolean festivalDisplay) {
        isFestivalDisplay = festivalDisplay;
    }

    public void setOnDateChangeListener(MonthView.OnDateChangeListener listener) {
        onDateChangeListener = listener;
    }

    public void setOnDatePickedListener(DatePicker.OnDatePickedListener listener) {
        onDatePickedListener = listener;
    }

    /** month 为 1..12 */
    public void setDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.selectedDay = day;
        notifyChange();
    }

    public void scrollPre() {
        month--;
        if (month < 1) {
            month = 12;
            year--;
        }
        selectedDay = 0;
        notifyChange();
    }

    public void scrollNext() {
        month++;
        if (month > 12) {
            month = 1;
            year++;
        }
        selectedDay = 0;
        notifyChange();
    }

    private void notifyChange() {
        if (onDateChangeListener != null) {
            onDateChangeListener.onYearChange(year);
            onDateChangeListener.onMonthChange(month);
        }
        invalidate();
    }

    /** 本月 1 号是周几（0 为周日）。 */
    private int firstWeekday() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.get(Calendar.DAY_OF_WEEK) - 1;
    }

    private int daysInMonth() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, width * 6 / 7);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellW = getWidth() / 7f;
        float cellH = getHeight() / 6f;
        if (cellW <= 0 || cellH <= 0) {
            return;
        }
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(cellH / 3);
        Calendar today = Calendar.getInstance();
        int first = firstWeekday();
        int days = daysInMonth();
        for (int d = 1; d <= days; d++) {
            int index = first + d - 1;
            float cx = (index % 7) * cellW + cellW / 2;
            float cy = (index / 7) * cellH + cellH / 2;
            if (d == selectedDay) {
                mPaint.setColor(mTheme.colorBGCircle());
                canvas.drawCircle(cx, cy, Math.min(cellW, cellH) / 2.5f, mPaint);
            }
            boolean isToday = today.get(Calendar.YEAR) == year && today.get(Calendar.MONTH) + 1 == month
                    && today.get(Calendar.DAY_OF_MONTH) == d;
            if (isTodayDisplay && isToday) {
                mPaint.setColor(mTheme.colorToday());
            } else if (index % 7 == 0 || index % 7 == 6) {
                mPaint.setColor(mTheme.colorWeekend());
            } else {
                mPaint.setColor(mTheme.colorG());
            }
            canvas.drawText(String.valueOf(d), cx, cy - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDPMode == DPMode.NONE) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float cellW = getWidth() / 7f;
            float cellH = getHeight() / 6f;
            if (cellW <= 0 || cellH <= 0) {
                return true;
            }
            int index = (int) (event.getY() / cellH) * 7 + (int) (event.getX() / cellW);
            pickDay(index - firstWeekday() + 1);
            return true;
        }
        return super.onTouchEvent(event);
    }

    /** 选中本月第 day 天并回调；不在本月内的格子不处理。 */
    void pickDay(int day) {
        if (day < 1 || day > daysInMonth()) {
            return;
        }
        selectedDay = day;
        invalidate();
        if (onDatePickedListener != null) {
            onDatePickedListener.onDatePicked(year + "-" + month + "-" + day);
        }
    }
}
