package com.soldabex.safe.sdk.internal;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;

/**
 * Shows text through one shared Toast that is created and updated only on the main looper, so show
 * can be called from any thread.
 */
public final class Toaster {

    private static ToastHolder getInstance() {

        return Toaster.ToastHolder.instance;
    }

    public static void show(CharSequence message) {

        getInstance().show(message);
    }

    static final class ToastHolder {

        private Toast toast;
        /**
         * Message codes: this value creates the Toast, +1 shows text, +2 cancels.
         */
        private static final int MSG_SHOW_TOAST = 3841;
        //单例
        private static ToastHolder instance = new ToastHolder();
        private Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {

                if (msg.what == MSG_SHOW_TOAST) {
                    // Created once with empty text. Later messages change only its text and
                    // duration.
                    toast = Toast.makeText(SdkCore.getInstance().getContext(), "", Toast.LENGTH_LONG);
                    return;
                }

                if (msg.what == MSG_SHOW_TOAST + 1) {

                    // The create message is queued in the constructor before any show message, so
                    // it is handled first on this same handler. Otherwise the message is dropped.
                    if (toast == null) return;

                    Bundle data = msg.getData();
                    if (data == null) return;

                    Object obj = data.get("message");
                    if (obj == null) return;

                    try {
                        // An Integer is read as a string resource id. A missing id is logged, and
                        // the toast still shows with its previous text.
                        if (obj instanceof Integer) {
                            toast.setText(data.getInt("message"));
                        } else if (obj instanceof CharSequence) {
                            toast.setText(data.getCharSequence("message"));
                        }
                    } catch (Resources.NotFoundException nfe) {
                        nfe.printStackTrace();
                    }

                    // Defaults to LENGTH_LONG. show() always sends LENGTH_LONG, so it never enters
                    // mode 2.
                    int duration = data.getInt("mode", Toast.LENGTH_LONG);
                    // 模式2：持续重复显示
                    if (duration == 2) {
                        toast.setDuration(Toast.LENGTH_LONG);
                        VdsAgent.showToast(toast);
                        // 3秒后再次显示
                        Message repeat = Message.obtain();
                        // A copy is needed because msg is recycled once this method returns. The
                        // repeat continues until a +2 message or a one-shot show removes it.
                        repeat.copyFrom(msg);
                        handler.sendMessageDelayed(repeat, 3000);
                    } else {
                        // A one-shot show first cancels any pending repeat.
                        handler.removeMessages(MSG_SHOW_TOAST + 1);
                        toast.setDuration(duration);
                        VdsAgent.showToast(toast);
                    }
                    return;
                }

                if (msg.what == MSG_SHOW_TOAST + 2) {
                    // Stops repeats and hides the current toast.
                    handler.removeMessages(MSG_SHOW_TOAST + 1);
                    if (toast != null) toast.cancel();
                }
            }
        };

        /**
         * Queues Toast creation on the main looper, so the holder may be constructed off the main
         * thread.
         */
        ToastHolder() {
            //初始化
            handler.obtainMessage(MSG_SHOW_TOAST).sendToTarget();
        }

        public void show(CharSequence message) {

            Message msg = handler.obtainMessage(MSG_SHOW_TOAST + 1);
            Bundle b = new Bundle();
            b.putCharSequence("message", message);
            b.putInt("mode", Toast.LENGTH_LONG);
            msg.setData(b);
            msg.sendToTarget();
        }

    }

}
