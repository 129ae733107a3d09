/*
 * Converts dp and sp values to pixels and reads the screen size. The display metrics come from
 * Resources.getSystem, not from an app Context.
 */
package com.soldabex.safe.sdk.internal;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ScreenUtils {
    private static final String TAG = ScreenUtils.class.getSimpleName();

    public static DisplayMetrics getDisplayMetrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    private static float getDensity() {
        return getDisplayMetrics().density;
    }

    private static float getScaledDensity() {
        return getDisplayMetrics().scaledDensity;
    }

    public static int dp2px(float value) {
        final float scale = getDensity();
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
        // 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, which becomes 28.
        return (int) (value * scale + 0.5);
    }

    public static int sp2px(float value) {
        final float scale = getScaledDensity();
        return (int) (value * scale + 0.5);
    }

    public static int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform's status bar dimension by name; getIdentifier returns 0 when the
        // resource is not found.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        // Falls back to 25 dp when the lookup fails or gives a size of zero or less.
        if (result <= 0) {
            result = dp2px(25);
        }
        return result;
    }
}
