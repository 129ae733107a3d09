package com.soldabex.safe.sdk.internal;

import android.view.View;
import android.widget.TextView;

/**
 * View delegate of the report-safe screen: the map, the current place and the locate / report
 * buttons.
 */
public class ReportPresenter extends BaseViewDelegate {

    private TextView locationText;

    @Override
    protected int getLayoutId() {
        return getResourceHelper().getLayoutId("hc_report_safe_layout");
    }

    public void initWidget() {
        locationText = findView(getResourceHelper().getId("tv_location"));
    }

    public void setOnClickListener(View.OnClickListener listener, int[] viewIds) {
        bindClickListeners(listener, viewIds);
    }

    public void setLocationText(String text) {
        if (locationText != null) {
            locationText.setText(text);
        }
    }
}
