/*
 * Binds the screen's list, tips text and progress indicator, looked up by resource name, and
 * switches between them. setupList must run first; until it does, setClickListener and
 * showEmptyState find null views and do nothing.
 */
package com.soldabex.safe.sdk.internal;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soldabex.safe.component.dialog.MaterialProgress;

/**
 * ViewDelegate for the recommendation contact list.
 */
public class RecommendView extends BaseViewDelegate {
    private RecyclerView recyclerView;
    private TextView tipsView;
    private MaterialProgress progressView;

    @Override
    public int getLayoutId() {
        return getResourceHelper().getLayoutId("hc_recommend_layout");
    }

    public void setupList(RecommendAdapter adapter) {
        recyclerView = (RecyclerView) findView(getResourceHelper().getId("rv_recommend_list"));
        tipsView = (TextView) findView(getResourceHelper().getId("tv_tips"));
        progressView = (MaterialProgress) findView(getResourceHelper().getId("mp_load_progress"));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        Drawable drawable = getResourceHelper().getDrawableValue("common_recycler_view_divider");
        DrawableItemDecoration decoration = new DrawableItemDecoration(drawable, false, true);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);
    }

    public void setClickListener(RecommendFragment.OnRecommendItemClick listener) {
        if (listener != null && recyclerView != null) {
            // The adapter is read back from the list, so it must be the RecommendAdapter set in
            // setupList or the cast fails.
            RecommendAdapter adapter = (RecommendAdapter) recyclerView.getAdapter();
            adapter.setOnItemClickListener(listener);
        }
    }

    public void showEmptyState(boolean empty) {
        // The progress indicator is hidden in both outcomes, which ends the loading state.
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
        if (tipsView != null) {
            // Tips and list are shown opposite each other: empty shows the tips text and hides the
            // list, and otherwise the reverse.
            tipsView.setVisibility(empty ? View.VISIBLE : View.GONE);
            tipsView.setText(getResourceHelper().getStringValue("hc_not_recommend"));
        }
        if (recyclerView != null) {
            recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        }
    }
}
