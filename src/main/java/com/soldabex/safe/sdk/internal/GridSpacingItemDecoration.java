package com.soldabex.safe.sdk.internal;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格-间隔-分割线
 */
public final class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private int topSpacing;

    public GridSpacingItemDecoration(int spacing, int spanCount, int topSpacing) {

        this.spanCount = spanCount;
        this.topSpacing = topSpacing;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int position = parent.getChildAdapterPosition(view);
        // Splits the width left after spanCount cells of size spacing into spanCount + 1 equal
        // gaps. For example, 1080 wide with spacing 300 and 3 spans gives (1080 - 900) / 4 = 45.
        int left = (parent.getMeasuredWidth() - spacing * spanCount) / (spanCount + 1);
        // spanCount must be positive, because zero makes this modulo throw ArithmeticException.
        int column = position % spanCount;
        // Items in the first row get no top gap, and every later row gets topSpacing. Every item
        // gets the same left gap.
        outRect.set(left, position < spanCount ? 0 : topSpacing, 0, 0);
        Logger.log("GridSpacingItemDecoration", "grid==position:==" + position + "column:==" + column + "rect:===" + outRect.toString());
    }
}
