/*
 * Stand-in for lib_zxing's ZXingLibrary (com.uuzuche.lib_zxing, not served by any registry): it
 * keeps the screen density that the scan screen (CaptureActivity) lays itself out with.
 */
package com.uuzuche.lib_zxing.activity;

import android.content.Context;

public class ZXingLibrary {

    static float density = 1f;

    public static void initDisplayOpinion(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }
}
