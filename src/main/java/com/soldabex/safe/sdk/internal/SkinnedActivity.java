/*
 * Activity base that registers a skin observer for its lifetime and inflates layouts through
 * SdkCore's storage inside a full-size FrameLayout. After every setContentView it sets the status
 * bar color from the stored common_status_bar_color value.
 */
package com.soldabex.safe.sdk.internal;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SkinnedActivity<T extends ViewDelegate, D extends Presenter>
        extends DelegateActivity<T, D> {

    private SkinObserver skinObserver = new SkinObserver() {
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SkinManager.addObserver(skinObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The observer is removed before the field is cleared, since removeObserver needs the same
        // reference that was added.
        SkinManager.removeObserver(skinObserver);
        skinObserver = null;
    }

    @Override
    public void setContentView(int layoutResId) {
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        ));
        // Inflation goes through SdkCore's storage, not the activity's own resources. The result
        // is wrapped and passed to setContentView(View), which also applies the status bar color.
        frameLayout.addView(SdkCore.getInstance().getStorage().inflate(layoutResId));
        setContentView(frameLayout);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // Coloring runs after the content is set, on each of the three setContentView paths.
        applyStatusBarColor();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        applyStatusBarColor();
    }

    protected void applyStatusBarColor() {
        setStatusBarColor(
                SdkCore.getInstance().getStorage().getColorValue("common_status_bar_color")
        );
    }

    public void setStatusBarColor(int statusBarColor) {
        StatusBarUtils.setStatusBarColor(getWindow(), statusBarColor);
    }

    @Override
    public D createModel() {
        return null;
    }

    @Override
    public Class<T> getDelegateClass() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        getClass().getSimpleName();
    }

    @Override
    public void onPause() {
        super.onPause();
        getClass().getSimpleName();
    }
}
