/*
 * Splits a list of UserSettings into pages for a ViewPager, each page being a RecyclerView grid of
 * HomeHeartAdapter cells. Normal mode shows 10 items per page in 5 columns; compact mode shows a
 * single row of 4. setItems copies the list, and because getItemPosition returns POSITION_NONE,
 * each notifyDataSetChanged rebuilds every page. The page listener is handed to each page's
 * adapter when that page is created.
 */
package com.soldabex.safe.sdk.internal;

import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public final class GridPagerAdapter extends PagerAdapter {

    private List<UserSettings> items = new ArrayList<>();

    private int pageSize = 10;

    private int columnCount = 5;

    private boolean compact;

    private HomeHeartAdapter.OnHeartItemListener pageListener;

    /**
     * In compact mode pageSize is set equal to columnCount, so each page holds exactly one row.
     */
    public GridPagerAdapter(boolean compact) {
        this.compact = compact;
        if (compact) {
            columnCount = 4;
            pageSize = columnCount;
        }
    }

    public void setItems(List<UserSettings> items) {
        if (null == items) {
            return;
        }
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Counts full pages plus one more page; in compact mode the divisor is columnCount, which
        // equals pageSize there. Example: 23 items in normal mode give 23/10+1 = 3 pages.
        return items.size() / (compact ? columnCount : pageSize) + 1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RecyclerView recyclerView = new RecyclerView(container.getContext());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        recyclerView.setLayoutManager(new GridLayoutManager(container.getContext(), columnCount));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(ScreenUtils.dp2px(compact ? 67.0F : 60.0F), columnCount, ScreenUtils.dp2px(10.0F));
        recyclerView.addItemDecoration(decoration);

        // The last page is flagged to its adapter and takes every item from its start to the end
        // of the list. Example: with 23 items, position 2 gets subList(20, 23).
        HomeHeartAdapter adapter = new HomeHeartAdapter(position == getCount() - 1, compact);
        adapter.setListener(pageListener);
        recyclerView.setAdapter(adapter);
        adapter.setItems(items.subList(position * pageSize, position == getCount() - 1 ? items.size() : (position + 1) * pageSize));
        container.addView(recyclerView);
        return recyclerView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public List<UserSettings> getItems() {
        return items;
    }

    /**
     * A null listener is ignored and the previous one is kept. Pages that are already built keep
     * the listener they were given until they are recreated.
     */
    public void setPageListener(HomeHeartAdapter.OnHeartItemListener listener) {
        if (null != listener) {
            this.pageListener = listener;
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes the pager drop and recreate every page on notifyDataSetChanged, because each
        // page's contents depend on the whole list.
        return POSITION_NONE;
    }
}
