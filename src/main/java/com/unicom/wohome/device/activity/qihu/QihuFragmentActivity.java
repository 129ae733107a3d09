package com.unicom.wohome.device.activity.qihu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.beldelix.app.ui.BaseActivity;
import com.growingio.android.sdk.agent.VdsAgent;

/**
 * Base of the 360 camera screens that host fragments: BaseActivity plus a two-button choice dialog.
 */
public abstract class QihuFragmentActivity extends BaseActivity {

    /**
     * Shows a dialog with an optional title, a message and two buttons; a null listener only
     * closes the dialog.
     */
    public void showChoiceDialog(String title, String msg, String posText, DialogInterface.OnClickListener posListener,
                                 String negText, DialogInterface.OnClickListener negListener) {
        if (isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(msg)
                .setPositiveButton(posText, posListener)
                .setNegativeButton(negText, negListener);
        AlertDialog dialog = builder.create();
        VdsAgent.showDialog(dialog);
    }
}
