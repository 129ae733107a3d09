/*
 * Creates, shows and returns a cancelable ConfirmDialog over the given activity, so the caller
 * keeps the handle it needs to dismiss the dialog.
 */
package com.soldabex.safe.sdk.internal;

import android.app.Activity;

public final class DialogHelper {

    /**
     * show loading dialog
     */
    public static ConfirmDialog showLoadingDialog(Activity activity) {
        ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        confirmDialog.setCancelable(true);
        confirmDialog.show();
        return confirmDialog;
    }
}
