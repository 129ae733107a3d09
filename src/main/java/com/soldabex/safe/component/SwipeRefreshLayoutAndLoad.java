package com.soldabex.safe.component;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * SwipeRefreshLayout around a ListView that also reports a scroll to the last row as "load more",
 * showing a footer row meanwhile.
 */
public class SwipeRefreshLayoutAndLoad extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

    public interface LoadMoreListener {
        void onLoadMore();
    }

    private LoadMoreListener loadMoreListener;
    private ListView listView;
    private TextView footerView;
    private boolean footerVisible;

    public SwipeRefreshLayoutAndLoad(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayoutAndLoad(Context context, AttributeSet attrs) {
        super(context, attrs);
        footerView = new TextView(context);
        footerView.setText("加载中...");
        footerView.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        footerView.setPadding(0, padding, 0, padding);
    }

    public void setOnLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
        findListView();
    }

    public void setFooterVisible(boolean visible) {
        findListView();
        if (listView == null || visible == footerVisible) {
            return;
        }
        footerVisible = visible;
        if (visible) {
            listView.addFooterView(footerView, null, false);
        } else {
            listView.removeFooterView(footerView);
        }
    }

    private void findListView() {
        if (listView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof ListView) {
                    listView = (ListView) child;
                    listView.setOnScrollListener(this);
                    break;
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && loadMoreListener != null && !isRefreshing() && !footerVisible
                && view.getLastVisiblePosition() == view.getCount() - 1 && view.getCount() > 0) {
            setFooterVisible(true);
            loadMoreListener.onLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
