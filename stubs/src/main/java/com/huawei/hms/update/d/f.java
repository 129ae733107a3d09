/* Stand-in for the Huawei HMS update dialog's cancel listener (not served by any registry): a cancelled dialog tells the dismiss callback. */
package com.huawei.hms.update.d;

import android.content.DialogInterface;

class f implements DialogInterface.OnCancelListener {

    private final e a;

    f(e dialog) {
        a = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        a.f();
    }
}
