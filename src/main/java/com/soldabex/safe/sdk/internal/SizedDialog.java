package com.soldabex.safe.sdk.internal;

import android.view.WindowManager;

public class SizedDialog<T extends ViewDelegate, D extends ResultCallback2> extends BaseActivity2<T,D> {
    
    protected int getDialogWidth() {
        return ScreenUtils.getScreenWidth() * 7 / 10;
    }
    
    protected int getDialogHeight() {
        return ScreenUtils.getScreenHeight() * 3 / 5;
    }

    /**
     * The window is 70% of screen width and 60% of height, e.g. 1080x1920 gives 756x1152.
     */
    @Override
    protected final void resize() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = getDialogWidth();
        lp.height = getDialogHeight();
        getWindow().setAttributes(lp);
    }
}
