/*
 * Gives a skinned fragment its default toolbar settings, for subclasses to override as needed. The
 * colour and more icon are read from the SDK core's storage by key. Left and right icons and the
 * title default to null, back and toolbar are shown, and both key hooks return false. A navigation
 * click goes through onNavigationClicked to onNavigate, which does nothing unless overridden.
 */
package com.soldabex.safe.sdk.internal;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;

public abstract class BaseToolbarFragment<T extends ViewDelegate, D extends Presenter> extends SkinnedFragment<T, D> {

    public int getToolbarColor() {
        return SdkCore.getInstance().getStorage().getColorValue("common_toolbar_color");
    }
    public Drawable getMoreIcon() {
        return SdkCore.getInstance().getStorage().getDrawableValue("common_ic_more");
    };
    public Drawable getLeftIcon() {
        return null;
    } ;
    public Drawable getRightIcon() {
        return null;
    };
    public boolean isBackVisible() {
        return true;
    }

    public boolean handleKeyUp(int keyCode, KeyEvent event) {
        return false;
    }
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
    public String getTitle() {
        return null;
    }
    public boolean isToolbarVisible() {
        return true;
    }

    /**
     * Named apart from Fragment.hasOptionsMenu, which is final: true shows the more icon, whose
     * click goes to onNavigationClicked.
     */
    public boolean hasToolbarMenu() {
        return false;
    }
    public void onNavigate() {};
    public void onNavigationClicked(View view) {
        onNavigate();
    }
    public void onRefresh() {};
    /**
     * getActivity returns null when the fragment is not attached, so then nothing is finished.
     */
    public void finishActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
