/*
 * Shows and toggles the power state of one smart-socket device, which arrives in the launching
 * intent under "EXT_DEVICE". On creation, an AsyncTask reads the "pwr" parameter through the
 * device SDK behind a progress dialog. Meanwhile, onResume starts a Timer that asks the
 * SPControlModel to query status again every 30 seconds, until onPause cancels it. Toggle taps
 * send the opposite of the cached isON value through the model. The model reports back through the
 * SPControlListener callbacks below, which update isON and the button. The settings and timing
 * views pass the same device on to other screens.
 */
package com.unicom.wohome.device.activity.broadlink;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;
import cn.com.broadlink.sdk.data.controller.BLStdData;
import cn.com.broadlink.sdk.param.controller.BLConfigParam;
import cn.com.broadlink.sdk.param.controller.BLStdControlParam;
import cn.com.broadlink.sdk.result.BLBaseResult;
import cn.com.broadlink.sdk.result.controller.BLStdControlResult;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.JsonUtil;
import com.socks.library.KLog;
import com.unicom.wohome.R;
import com.unicom.wohome.device.activity.broadlink.interfacer.SPControlModel;
import com.unicom.wohome.device.activity.broadlink.presenter.SPControlListener;
import com.unicom.wohome.device.activity.broadlink.presenter.SPControlModelImpl;

import java.util.Timer;
import java.util.TimerTask;

public class BolianDetailActivity extends BaseActivity implements SPControlListener {

    private RadioButton imgToggleBtn;
    /**
     * Last power state reported by a query or a successful control; the toggle handler reads it to
     * pick the command, and controlFail restores the button to it.
     */
    private boolean isON;
    private BLDNADevice mDNADevice;
    private ImageView imgSetting;

    private SPControlModel mSPControlModel;

    /**
     * Null while paused; startQuerySPStatusTimer builds a timer only when this is null, so
     * repeated onResume calls never stack timers.
     */
    private Timer mQuerySPStatusTimer;
    private ProgressDialog mProgressDialog;
    private TextView tvTiming;
    private QueryStatusTask mQueryStatusTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imgToggleBtn = (RadioButton) findView(R.id.img_toggle_btn);
        imgSetting = (ImageView) findView(R.id.ib_set);
        tvTiming = (TextView) findView(R.id.tv_timing);
        // Every later SDK call uses this device's did, so the screen expects this extra to be
        // present.
        mDNADevice = (BLDNADevice) getIntent().getParcelableExtra("EXT_DEVICE");
        KLog.json("detail==",JsonUtil.jsonFromObject(mDNADevice));

        // The model receives this activity as its listener, so its results come back through
        // deviceStatusShow and the control* callbacks below.
        mSPControlModel = new SPControlModelImpl(this);

        imgToggleBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The button's own checked state is not consulted; the command is the inverse of
                // isON, e.g. isON true sends 0 (off), and the button only resyncs when the model
                // calls back.
                if (isON) {
                    mSPControlModel.controlDevPwr(mDNADevice.getDid(), 0);
                } else {
                    mSPControlModel.controlDevPwr(mDNADevice.getDid(), 1);
                }
            }
        });

        imgSetting.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Intent intent = new Intent(BolianDetailActivity.this, DeviceBolianSetActivity.class);
                intent.putExtra("EXT_DEVICE", mDNADevice);
                startActivity(intent);
            }
        });

        tvTiming.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Intent intent = new Intent(BolianDetailActivity.this, BoardLinkTasksActivity.class);
                intent.putExtra("EXT_DEVICE", mDNADevice);
                startActivity(intent);
            }
        });
        // One-time initial status read off the UI thread; onPostExecute feeds the value to
        // deviceStatusShow.
        mQueryStatusTask = new QueryStatusTask();
        mQueryStatusTask.execute(new String[] {mDNADevice.getDid()});
    }

    @Override
    protected void onDestroy() {
        if (mQueryStatusTask != null) {
            // cancel(false) lets doInBackground finish, but AsyncTask skips onPostExecute for a
            // cancelled task, so the dialog must be dismissed here.
            mQueryStatusTask.cancel(false);
            if (mQueryStatusTask.dialog != null && mQueryStatusTask.dialog.isShowing()) {
                mQueryStatusTask.dialog.dismiss();
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Polling runs only while the screen is in the foreground.
        startQuerySPStatusTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopQuerySPStatusTimer();
    }

    @Override
    public int rootViewRes() {
        return R.layout.activity_boliandetail;
    }

    @Override
    public void deviceStatusShow(int pwr) {
        // Only 1 counts as on; any other value, including 0, shows as off.
        if (pwr == 1) {
            isON = true;
        } else {
            isON = false;
        }
        imgToggleBtn.setChecked(isON);
    }

    @Override
    public void controlStart(int pwr) {
        // A new dialog is created for each control call; controlEnd dismisses whichever one was
        // created last.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(pwr == 1 ? "正在打开." : "正在关闭.");
        VdsAgent.showDialog(mProgressDialog);
    }

    @Override
    public void controlEnd() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }

    }

    @Override
    public void controlSuccess(int pwr) {
        if (pwr == 1) {
            isON = true;
        } else {
            isON = false;
        }
        imgToggleBtn.setChecked(isON);
    }

    @Override
    public void controlFail(BLBaseResult result) {

        // A tap may already have checked the RadioButton visually, so this puts it back to the
        // last known state.
        imgToggleBtn.setChecked(isON);

        showToast("设置失败,请稍后再试..");

    }

    /**
     * Takes a View so it can serve as a click handler; it simply closes the screen.
     */
    public void finish(View v) {
        finish();
    }

    private void startQuerySPStatusTimer() {
        if (mQuerySPStatusTimer == null) {
            mQuerySPStatusTimer = new Timer();
            // Runs on the timer's own background thread; delay 0 fires the first query at once,
            // then every 30*1000 = 30000 ms.
            mQuerySPStatusTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    mSPControlModel.queryDevStatus(mDNADevice.getDid());
                }
            }, 0, 30*1000);
        }
    }

    private void stopQuerySPStatusTimer() {
        if (mQuerySPStatusTimer != null) {
            // A cancelled Timer cannot be rescheduled, so the field is cleared and the next
            // onResume builds a fresh one.
            mQuerySPStatusTimer.cancel();
            mQuerySPStatusTimer = null;
        }
    }

    /**
     * Reads the "pwr" parameter once, in the background, and holds its progress dialog so
     * onDestroy can close it.
     */
    class QueryStatusTask extends AsyncTask<String, Void, BLStdControlResult> {

        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(BolianDetailActivity.this);
            // Outside touches cannot close the dialog; it closes when the result arrives or the
            // activity is destroyed.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("获取设备状态...");
            VdsAgent.showDialog(dialog);
        }

        @Override
        protected void onPostExecute(BLStdControlResult blStdControlResult) {
            super.onPostExecute(blStdControlResult);
            if (dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }

            if (blStdControlResult != null) {
                // Status 0 is taken as success; because only "pwr" was requested, the first value
                // of the first list holds it. A null result or any other status leaves the UI
                // unchanged.
                if (blStdControlResult.getStatus() == 0) {
                    BLStdData.Value value = blStdControlResult.getData().getVals().get(0).get(0);
                    deviceStatusShow((Integer) value.getVal());
                }
            }
        }

        @Override
        protected BLStdControlResult doInBackground(String... strings) {
            BLStdControlParam queryParam = new BLStdControlParam();
            queryParam.setAct("get");
            queryParam.getParams().add("pwr");
            BLConfigParam configParam = new BLConfigParam();
            // Blocking SDK call, which is why it runs in doInBackground; strings[0] is the did
            // passed to execute.
            return BLLet.Controller.dnaControl(strings[0], null, queryParam, configParam);
        }

    }
}
