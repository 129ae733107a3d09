/*
 * Builds an upward-pointing guide panel whose message text depends on the constructor flag. Its
 * next and finish buttons forward taps to the listener. Placement is the same for both variants:
 * anchor bottom, FIT_END gravity, and no offsets.
 */
package com.soldabex.safe.sdk.internal;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public final class UpGuideComponent implements GuideComponent {

    private GuideComponent.GuideListener listener;
    /**
     * Unlike DownGuideComponent, the flag here changes only the message text; placement and button
     * wiring are the same.
     */
    private boolean flipped;

    public UpGuideComponent(boolean flipped) {
        this.flipped = flipped;
    }

    @Override
    public void setListener(GuideComponent.GuideListener listener) {
        this.listener = listener;
    }

    @Override
    public android.view.View createView(LayoutInflater inflater) {
        LinearLayout linearLayout = (LinearLayout) SdkCore.getInstance().getStorage().inflateLayout("hc_guide_up_component");
        TextView textView = (TextView) linearLayout.findViewById(SdkCore.getInstance().getStorage().getId("tv_message"));
        // Both strings are fetched by key from SDK storage when the view is created.
        textView.setText(flipped ? SdkCore.getInstance().getStorage().getStringValue("hc_guide_map")
                : SdkCore.getInstance().getStorage().getStringValue("hc_guide_voice_new"));
        // Both buttons are wired in either variant. Each handler checks the listener at click
        // time, so taps before setListener do nothing.
        linearLayout.findViewById(SdkCore.getInstance().getStorage().getId("tv_next")).setOnClickListener(new View.OnClickListener() {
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
        // ANCHOR_BOTTOM is combined with FIT_END and zero offsets, so the panel's position depends
        // only on the target's bounds.
        return Guide.ANCHOR_BOTTOM;
    }

    @Override
    public int getGravity() {
        return Guide.FIT_END;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;
    }
}
