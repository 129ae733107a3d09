/*
 * Activity that resizes its window right after onCreate to 70% of the screen width and 60% of the
 * screen height, using integer math; for example, a 1080 x 1920 screen gives 756 x 1152.
 * Subclasses override getDialogWidth or getDialogHeight to change this.
 */
package com.soldabex.safe.sdk.internal;

import android.os.Bundle;
import android.view.WindowManager;

public class SizedDialog<T extends ViewDelegate, D extends Presenter> extends SkinnedActivity<T,D> {
    
    protected int getDialogWidth() {
        return ScreenUtils.getScreenWidth() * 7 / 10;
    }
    
    protected int getDialogHeight() {
        return ScreenUtils.getScreenHeight() * 3 / 5;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resize();
    }

    protected final void resize() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = getDialogWidth();
        lp.height = getDialogHeight();
        getWindow().setAttributes(lp);
    }
}
