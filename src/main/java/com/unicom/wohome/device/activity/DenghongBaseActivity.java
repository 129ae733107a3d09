/*
 * Base activity that gives subclasses a progress dialog, toasts posted to the UI thread, and a
 * list of touch observers. The dialog is created lazily, cannot be cancelled, and is reused. Each
 * touch event reaches every registered listener, in registration order, before normal dispatch,
 * which then receives the event unchanged.
 */
package com.unicom.wohome.device.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.MotionEvent;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;

import java.util.ArrayList;

public class DenghongBaseActivity extends Activity {
    private ProgressDialog mLoadingDialog;
    private ArrayList<MyTouchListener> myTouchListeners = new ArrayList<MyTouchListener>();

    /**
     * The dialog is built once with ProgressDialog.show, as indeterminate and not cancelable.
     * Later calls show the same instance again through VdsAgent.
     */
    public void showLoading() {
        if (mLoadingDialog == null) {
            mLoadingDialog = ProgressDialog.show(this, null,
                    "Please wait...", true, false);
        }
        VdsAgent.showDialog(mLoadingDialog);
    }

    /**
     * The instance is dismissed but kept, so the next showLoading reuses it. Nothing happens if
     * showLoading was never called.
     */
    public void hideLoading() {
        if (mLoadingDialog != null)
            mLoadingDialog.dismiss();
    }

    /**
     * This can be called from any thread, because the toast is built and shown inside
     * runOnUiThread.
     */
    public void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = null;
                toast = Toast.makeText(DenghongBaseActivity.this, msg, Toast.LENGTH_SHORT);
                VdsAgent.showToast(toast);
            }
        });
    }

    public void showLongToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = null;
                toast = Toast.makeText(DenghongBaseActivity.this, msg, Toast.LENGTH_LONG);
                VdsAgent.showToast(toast);
            }
        });
    }

    /**
     * Duplicates are allowed: a listener registered twice gets each event twice, and each remove
     * call takes out one occurrence.
     */
    public void registerMyTouchListener(MyTouchListener myTouchListener) {
        myTouchListeners.add(myTouchListener);
    }

    public void unRegisterMyTouchListener(MyTouchListener myTouchListener) {
        myTouchListeners.remove(myTouchListener);
    }

    /**
     * Listeners cannot consume the event, since the return value comes only from the superclass
     * dispatch.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {

        for (MyTouchListener myTouchListener : myTouchListeners) {
            myTouchListener.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);

    }

    public interface MyTouchListener {
        public void onTouchEvent(MotionEvent event);
    }
}
