/*
 * Highlights a target view in an activity with a dimmed overlay and one guide panel. The shown
 * guide is kept in a static field that the dismiss and button callbacks read when they run. A next
 * tap dismisses the guide and calls the caller's callback. A finish tap dismisses it and finishes
 * the top activity through ActivityStack.
 */
package com.soldabex.safe.sdk.internal;

import android.app.Activity;
import android.view.View;

public final class GuideShower {

    /**
     * Shared by every call, and read by the callbacks when they fire, so they act on the guide
     * shown most recently.
     */
    public static Guide guide;

    public static void show(View target, final GuideComponent component, Activity activity, int padding,
                            final boolean dismissOnFinish, final DismissCallback callback) {
        GuideBuilder builder = new GuideBuilder();
        builder
                .setTargetView(target)
                .setAlpha(150)
                .setOverlayTarget(false)
                .setHighTargetPadding(padding)
                .setExitAnimationId(android.R.anim.fade_out)
                .setOutsideTouchable(false);
        builder.setOnDismissListener(new GuideBuilder.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The field is cleared on dismissal only when dismissOnFinish is true; otherwise
                // the reference stays until the next show.
                if (dismissOnFinish && guide != null) {
                    guide.dismiss(); // hide guide
                    guide = null;
                }
            }
        });
        builder.addComponent(component);
        guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(false);
        guide.show(activity);
        // The listener is attached after show, and callback must be non-null by the time next is
        // tapped.
        component.setListener(new GuideComponent.GuideListener() {
            @Override
            public void onNext() {
                guide.dismiss();
                callback.onFinish();
            }

            @Override
            public void onFinish() {
                guide.dismiss();
                ActivityStack.getInstance().finishTop();
            }
        });
    }


    public interface DismissCallback {
        void onFinish();
    }
}
