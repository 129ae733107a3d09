/*
 * Handles clicks on the iOS-style dialog's buttons: it reports the click to VdsAgent, then
 * dismisses the dialog given to setDialog, or does nothing more if none was set. Subclasses
 * override onClick and call super to add an action.
 */
package com.unicom.wohome.ui.dialoglikeios;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * @Description ios风格对话框的底部按钮点击监听器，dismiss掉dialog
 */
public class DialogClickListener implements View.OnClickListener {

    DialogLikeIOS dialogLikeIOS;

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (dialogLikeIOS != null) {
            dialogLikeIOS.dismiss();
        }
    }

    public void setDialog(DialogLikeIOS dialog) {
        this.dialogLikeIOS = dialog;
    }
}
