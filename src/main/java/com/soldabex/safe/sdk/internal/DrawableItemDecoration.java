package com.soldabex.safe.sdk.internal;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 使用drawable绘制的分割线
 */
public final class DrawableItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;
    private boolean drawBeforeFirst;
    private boolean drawAfterLast;

    public DrawableItemDecoration(Drawable drawable) {

        this.drawBeforeFirst = false;
        this.drawAfterLast = false;
        this.divider = drawable;
    }

    public DrawableItemDecoration(Drawable drawable, boolean drawBeforeFirst,
                                  boolean drawAfterLast) {

        // Chains to the one-argument constructor, then replaces its false defaults.
        this(drawable);
        this.drawBeforeFirst = drawBeforeFirst;
        this.drawAfterLast = drawAfterLast;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {

        super.getItemOffsets(outRect, view, parent, state);

        if (divider == null) return;
        // Position 0 and views with no adapter position (-1) get no offset, so space is reserved
        // only before items 1 and up. The extra lines drawn for drawBeforeFirst and drawAfterLast
        // get no reserved space.
        if (parent.getChildAdapterPosition(view) < 1) return;

        if (getOrientation(parent) == LinearLayoutManager.VERTICAL) {
            outRect.top = divider.getIntrinsicHeight();
        } else {
            outRect.left = divider.getIntrinsicWidth();
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {

        // Without a drawable nothing is drawn.
        if (divider == null) {
            super.onDrawOver(c, parent, state);
            return;
        }

        // 线的绘制方向
        int orientation = getOrientation(parent);
        int childCount = parent.getChildCount();
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        int size;
        // The cross-axis extent is the same for every line: the parent's width inside its padding
        // for vertical lists, or its height inside padding for horizontal ones.
        if (orientation == LinearLayoutManager.VERTICAL) {
            size = divider.getIntrinsicHeight();
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
        } else {
            size = divider.getIntrinsicWidth();
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
        }

        View child;
        RecyclerView.LayoutParams params;
        // 绘制各子项前的分隔线
        for (int i = drawBeforeFirst ? 0 : 1; i < childCount; i++) {
            child = parent.getChildAt(i);
            params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                // For example, a child at top 200 with topMargin 10 and a 2 px drawable gets a
                // line from 188 to 190.
                bottom = child.getTop() - params.topMargin;
                top = bottom - size;
            } else { //水平方向
                right = child.getLeft() - params.leftMargin;
                left = right - size;
            }
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }

        //为最后一条分隔线设置
        if (drawAfterLast && childCount > 0) {
            child = parent.getChildAt(childCount - 1);
            params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                top = child.getBottom() + params.bottomMargin;
                bottom = top + size;
            } else { //水平方向
                left = child.getRight() + params.rightMargin;
                right = left + size;
            }
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }

    }

    /**
     * 获取布局方向，非LinearLayoutManager时抛出异常
     */
    private int getOrientation(RecyclerView parent) {

        // Any other LayoutManager, or none, throws IllegalStateException. This is reached from
        // onDrawOver and from getItemOffsets whenever a drawable is set.
        if (!(parent.getLayoutManager() instanceof LinearLayoutManager)) {
            throw new IllegalStateException(
                    "RecyclerViewDivider can only be used with a LinearLayoutManager.");
        }

        // 获取LinearLayoutManager的方向：排序方向
        return ((LinearLayoutManager) parent.getLayoutManager()).getOrientation();
    }
}
