package com.beldelix.app.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.beldelix.app.util.TitleBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.unicom.wohome.ui.dialoglikeios.DialogClickListener;
import com.unicom.wohome.ui.dialoglikeios.DialogLikeIOS;

/**
 * 所有Fragment的基类：Http 响应经 getHandler() 回到 onHttpResponse(cmd, arg1, json)，
 * 默认转给 onHttpResponse(cmd, json)。
 */
public abstract class BaseFragment extends Fragment {

    private Handler handler;
    private ProgressDialog progressDialog;
    private boolean destroyed;

    public abstract int rootViewRes();

    public abstract TitleBar initTitlebar();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layout = rootViewRes();
        if (layout != 0) {
            return inflater.inflate(layout, container, false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        hideProgressDialog();
        destroyed = true;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * 同一个Fragment始终返回同一个Handler
     */
    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // 已销毁的Fragment不再接收迟到的响应
                    if (destroyed) {
                        return;
                    }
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

    public void showToast(String msg) {
        if (getActivity() == null) {
            return;
        }
        Toast toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
        VdsAgent.showToast(toast);
    }

    public void showProgressDialog(String msg) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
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

    public void showIosAlertDialog(String msg, String btn) {
        showIosOneChoiceDialog(msg, btn, null);
    }

    public void showIosOneChoiceDialog(String msg, String btn, DialogClickListener listener) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        DialogLikeIOS dialog = new DialogLikeIOS(getActivity());
        dialog.setMessage(msg).setOneButton(btn, listener);
        VdsAgent.showDialog(dialog);
    }

    public void showIosChoiceDialog(String msg, String cancel, String ok, DialogClickListener onOk) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        DialogLikeIOS dialog = new DialogLikeIOS(getActivity());
        dialog.setMessage(msg).setLeftButton(cancel, null).setRightButton(ok, onOk);
        VdsAgent.showDialog(dialog);
    }
}
