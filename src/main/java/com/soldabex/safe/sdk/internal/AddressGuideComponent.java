/*
 * Builds the closing step of the guided tour: a guide panel whose only wired button reports finish
 * to the listener. The layout and its button id are looked up by name through the SDK's resource
 * storage. The panel is placed with anchor top and FIT_END gravity, with no pixel offsets.
 */
package com.soldabex.safe.sdk.internal;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public final class AddressGuideComponent implements GuideComponent {

    private GuideListener listener;

    @Override
    public void setListener(GuideListener listener) {
        this.listener = listener;
    }

    @Override
    public android.view.View createView(LayoutInflater inflater) {
        // The layout comes from SdkCore storage by name; the inflater passed in is not used.
        LinearLayout linearLayout = (LinearLayout) SdkCore.getInstance().getStorage().inflateLayout("hc_guide_address_component");
        linearLayout.findViewById(SdkCore.getInstance().getStorage().getId("tv_finish")).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                // The click is reported to the GrowingIO agent before the guide listener runs.
                VdsAgent.onClick(this, view);
                // The listener is read when the click happens, so setListener may be called after
                // createView; until then, taps do nothing.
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
