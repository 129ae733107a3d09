/*
 * Builds a guide panel placed below its target, with next and finish buttons forwarded to the
 * listener. The layout and view ids are resolved by name through SdkCore storage. Placement is
 * anchor bottom, FIT_END gravity, and 10dp of horizontal offset converted to pixels.
 */
package com.soldabex.safe.sdk.internal;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public final class LeftUpGuideComponent implements GuideComponent {

    private GuideComponent.GuideListener listener;

    @Override
    public void setListener(GuideComponent.GuideListener listener) {
        this.listener = listener;
    }

    @Override
    public android.view.View createView(LayoutInflater inflater) {
        LinearLayout linearLayout = (LinearLayout) SdkCore.getInstance().getStorage().inflateLayout("hc_guide_left_up_component");
        // Both handlers check the listener at click time, so taps before setListener are ignored.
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
        // ANCHOR_BOTTOM is used here, unlike the top-anchored address and down panels.
        return Guide.ANCHOR_BOTTOM;
    }

    @Override
    public int getGravity() {
        return Guide.FIT_END;
    }

    @Override
    public int getXOffset() {
        // 10dp goes through ScreenUtils.dp2px, so the pixel shift grows with screen density.
        return ScreenUtils.dp2px(10.0F);
    }

    @Override
    public int getYOffset() {
        return 0;
    }
}
