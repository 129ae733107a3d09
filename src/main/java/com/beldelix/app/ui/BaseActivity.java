package com.beldelix.app.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.beldelix.app.util.Utils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.unicom.wohome.ui.dialoglikeios.DialogClickListener;
import com.unicom.wohome.ui.dialoglikeios.DialogLikeIOS;

/**
 * 所有页面的基类：布局由 rootViewRes() 给出（返回0时由子类自己 setContentView），
 * Http 响应经 getHandler() 回到 onHttpResponse(cmd, arg1, json)，默认转给 onHttpResponse(cmd, json)。
 */
public abstract class BaseActivity extends AppCompatActivity {

    private Handler handler;
    private ProgressDialog progressDialog;

    public abstract int rootViewRes();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layout = rootViewRes();
        if (layout != 0) {
            setContentView(layout);
        }
    }

    @Override
    protected void onDestroy() {
        hideProgressDialog();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    public View findView(int id) {
        return findViewById(id);
    }

    public Context getContext() {
        return this;
    }

    /**
     * 同一个页面始终返回同一个Handler
     */
    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    onHttpResponse(msg.what, msg.arg1, (String) msg.obj);
                }
            };
        }
        return handler;
    }

    public void onHttpResponse(int cmd, int arg1, String json) {
        onHttpResponse(cmd, json);
    }

    public void onHttpResponse(int cmd, String json) {
    }

    public SharedPreferences getDefaultPref() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    public void hideSoftKeyboard() {
        Utils.hideSoftInput(this);
    }

    public void showToast(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        VdsAgent.showToast(toast);
    }

    public void showProgressDialog(String msg) {
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(msg);
        if (!progressDialog.isShowing()) {
            VdsAgent.showDialog(progressDialog);
        }
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 一个按钮的提示框，点击按钮关闭
     */
    public void showIosAlertDialog(String msg, String btn) {
        showIosOneChoiceDialog(msg, btn, null);
    }

    /**
     * 带标题的提示框，点击按钮关闭
     */
    public void showIosDialogWithTitle(String title, String btn) {
        if (isFinishing()) {
            return;
        }
        DialogLikeIOS dialog = new DialogLikeIOS(this);
        dialog.setDialogTitle(title).setMessage("").setOneButton(btn, null);
        VdsAgent.showDialog(dialog);
    }

    /**
     * 一个按钮的对话框，点击时先关闭对话框再执行 listener
     */
    public void showIosOneChoiceDialog(String msg, String btn, DialogClickListener listener) {
        if (isFinishing()) {
            return;
        }
        DialogLikeIOS dialog = new DialogLikeIOS(this);
        dialog.setMessage(msg).setOneButton(btn, listener);
        VdsAgent.showDialog(dialog);
    }

    /**
     * 取消/确定两个按钮的对话框：取消只关闭，确定关闭后执行 onOk
     */
    public void showIosChoiceDialog(String msg, String cancel, String ok, DialogClickListener onOk) {
        if (isFinishing()) {
            return;
        }
        DialogLikeIOS dialog = new DialogLikeIOS(this);
        dialog.setMessage(msg).setLeftButton(cancel, null).setRightButton(ok, onOk);
        VdsAgent.showDialog(dialog);
    }
}
