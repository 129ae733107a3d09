package com.soldabex.safe.sdk.internal;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the settings of a coach-mark overlay and creates the Guide that shows it.
 */
public final class GuideBuilder {

    public interface OnDismissListener {
        void onDismiss();
    }

    View targetView;
    int alpha = 255;
    boolean overlayTarget;
    int highTargetPadding;
    int exitAnimationId;
    boolean outsideTouchable = true;
    OnDismissListener onDismissListener;
    final List<GuideComponent> components = new ArrayList<>();

    public GuideBuilder setTargetView(View targetView) {
        this.targetView = targetView;
        return this;
    }

    /**
     * Opacity of the dimmed background, 0 (clear) to 255 (opaque).
     */
    public GuideBuilder setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    /**
     * true dims the target too; false leaves a clear hole over it.
     */
    public GuideBuilder setOverlayTarget(boolean overlayTarget) {
        this.overlayTarget = overlayTarget;
        return this;
    }

    public GuideBuilder setHighTargetPadding(int padding) {
        this.highTargetPadding = padding;
        return this;
    }

    public GuideBuilder setExitAnimationId(int exitAnimationId) {
        this.exitAnimationId = exitAnimationId;
        return this;
    }

    /**
     * true lets a tap on the dimmed area close the guide; false keeps it until a component acts.
     */
    public GuideBuilder setOutsideTouchable(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
        return this;
    }

    public GuideBuilder setOnDismissListener(OnDismissListener listener) {
        this.onDismissListener = listener;
        return this;
    }

    public GuideBuilder addComponent(GuideComponent component) {
        components.add(component);
        return this;
    }

    public Guide createGuide() {
        return new Guide(this);
    }
}
