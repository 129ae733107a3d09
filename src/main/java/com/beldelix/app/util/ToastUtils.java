/*
 * Shows messages through one shared Toast, created from the application context on first use.
 * Every later call reuses it by changing only its text.
 */
package com.beldelix.app.util;

import android.content.Context;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;

public class ToastUtils {
    private static Toast toast;

    public static void show(Context context, int res) {
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), res, Toast.LENGTH_SHORT);
        } else {
            toast.setText(res);
        }
        VdsAgent.showToast(toast);
    }

    public static void show(Context context, String res) {
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), res, Toast.LENGTH_SHORT);
        } else {
            toast.setText(res);
        }
        VdsAgent.showToast(toast);
    }

    /**
     * The long duration applies only when this call creates the toast. If show created it first,
     * this message still uses the short duration.
     */
    public static void showLong(Context context, String res) {
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), res, Toast.LENGTH_LONG);
        } else {
            toast.setText(res);
        }
        VdsAgent.showToast(toast);
    }

    public static void clearToast() {
        // The next show call builds a fresh Toast from the application context of the context passed to it then.
        toast = null;
    }

}
