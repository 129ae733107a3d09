package com.unicom.wohome.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * 可左滑的列表项：内容视图占满一行，左滑露出右侧的菜单视图(如删除)，松手后按滑过的距离展开或收起
 */
public class SwipeItemLayout extends FrameLayout {

    private final View contentView;
    private final View menuView;
    private final Scroller openScroller;
    private final Scroller closeScroller;
    private final int touchSlop;
    private float downX;
    private float downTranslationX;
    private boolean dragging;

    public SwipeItemLayout(View contentView, View menuView, Interpolator openInterpolator, Interpolator closeInterpolator) {
        super(contentView.getContext());
        this.contentView = contentView;
        this.menuView = menuView;
        Context context = contentView.getContext();
        openScroller = new Scroller(context, openInterpolator);
        closeScroller = new Scroller(context, closeInterpolator);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setLayoutParams(new android.widget.AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, android.view.Gravity.END));
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downTranslationX = contentView.getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downTranslationX = contentView.getTranslationX();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float start = downTranslationX;
                contentView.setTranslationX(Math.max(-menuView.getWidth(), Math.min(0, start + dx)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (-contentView.getTranslationX() > menuView.getWidth() / 2f) {
                    open();
                } else {
                    close();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    public boolean isOpen() {
        return contentView.getTranslationX() <= -menuView.getWidth() && menuView.getWidth() > 0;
    }

    public void open() {
        int from = (int) contentView.getTranslationX();
        openScroller.startScroll(from, 0, -menuView.getWidth() - from, 0, 200);
        postInvalidateOnAnimation();
    }

    public void close() {
        int from = (int) contentView.getTranslationX();
        closeScroller.startScroll(from, 0, -from, 0, 200);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (openScroller.computeScrollOffset()) {
            contentView.setTranslationX(openScroller.getCurrX());
            postInvalidateOnAnimation();
        } else if (closeScroller.computeScrollOffset()) {
            contentView.setTranslationX(closeScroller.getCurrX());
            postInvalidateOnAnimation();
        }
    }
}
