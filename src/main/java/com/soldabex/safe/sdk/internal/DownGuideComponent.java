/*
 * Builds a downward-pointing guide panel in two variants chosen by the constructor flag. The flag
 * picks which arrow image shows, the message text, whether the next button appears, the gravity
 * and the offsets. Next and finish taps are passed to the listener set through setListener.
 */
package com.soldabex.safe.sdk.internal;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public final class DownGuideComponent implements GuideComponent {

    private GuideComponent.GuideListener listener;
    /**
     * Fixed at construction, and read each time a view, gravity or offset is produced, so the
     * panel and its placement always agree.
     */
    private boolean flipped;

    public DownGuideComponent(boolean flipped) {
        this.flipped = flipped;
    }

    @Override
    public void setListener(GuideComponent.GuideListener listener) {
        this.listener = listener;
    }

    @Override
    public android.view.View createView(LayoutInflater inflater) {
        LinearLayout linearLayout = (LinearLayout) SdkCore.getInstance().getStorage().inflateLayout("hc_guide_down_component");
        TextView textView = (TextView) linearLayout.findViewById(SdkCore.getInstance().getStorage().getId("tv_message"));
        View iv_arrow_down_left = linearLayout.findViewById(SdkCore.getInstance().getStorage().getId("iv_arrow_down_left"));
        // Exactly one arrow shows: the left arrow when flipped, the right arrow otherwise.
        iv_arrow_down_left.setVisibility(flipped ? View.VISIBLE : View.GONE);
        View iv_arrow_down_right = linearLayout.findViewById(SdkCore.getInstance().getStorage().getId("iv_arrow_down_right"));
        iv_arrow_down_right.setVisibility(!flipped ? View.VISIBLE : View.GONE);
        // The message string is loaded by key from SDK storage, so the text depends on the skin or
        // resources the storage serves.
        textView.setText(flipped ? SdkCore.getInstance().getStorage().getStringValue("hc_guide_location")
                : SdkCore.getInstance().getStorage().getStringValue("hc_guide_plan_net"));
        final View next = linearLayout.findViewById(SdkCore.getInstance().getStorage().getId("tv_next"));
        // Only the flipped variant offers a next step; the unflipped panel leaves finish as the
        // only wired button still visible.
        next.setVisibility(!flipped ? View.GONE : View.VISIBLE);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (listener != null) {
                    listener.onNext();
                }
            }
        });
        linearLayout.findViewById(SdkCore.getInstance().getStorage().getId("tv_finish")).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
        return linearLayout;
    }

    @Override
    public int getAnchor() {
        return Guide.ANCHOR_TOP;
    }

    @Override
    public int getGravity() {
        // Flipped aligns the panel with FIT_START, and unflipped centres it with FIT_CENTER.
        return flipped ? Guide.FIT_START : Guide.FIT_CENTER;
    }

    @Override
    public int getXOffset() {
        // The offsets are given in dp and converted by ScreenUtils.dp2px. Flipped moves 20dp one
        // way; unflipped moves 30dp the other way.
        return flipped ? -ScreenUtils.dp2px(20.0F) : ScreenUtils.dp2px(30.0F);
    }

    @Override
    public int getYOffset() {
        // Only the unflipped variant gets a vertical shift: 7dp converted to pixels and negated,
        // which moves it up in Android's downward y axis.
        return flipped ? 0 : -ScreenUtils.dp2px(7.0F);
    }
}
