/*
 * Colors the status bar on Android 4.4 and later by making it translucent and adding a colored
 * View of status-bar height to the window's decor view. The content root is then set to fit system
 * windows, so its content is padded clear of that view. On older versions nothing happens.
 */
package com.soldabex.safe.sdk.internal;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

public final class StatusBarUtils {

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static void setStatusBarColor(Window win, int color) {
        if (isKitKatOrLater()) {
            win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View statusBarView = createStatusBarView(win, color);
            ViewGroup decorView = (ViewGroup) win.getDecorView();
            // Every call adds another view, so calling this twice on one window stacks two
            // status-bar views.
            decorView.addView(statusBarView);
            View rootView = ((ViewGroup) decorView
                    .findViewById(android.R.id.content)).getChildAt(0);
            // The content frame must already have a child, so call this after setContentView.
            rootView.setFitsSystemWindows(true);
            if(rootView instanceof ViewGroup){
                ((ViewGroup)rootView).setClipToPadding(true);
            }
        }
    }

    private static View createStatusBarView(Window win, int color) {
        View statusBarView = new View(win.getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ScreenUtils.getStatusBarHeight(win.getContext()));
        statusBarView.setLayoutParams(params);
        statusBarView.setBackgroundColor(color);
        return statusBarView;
    }
}
