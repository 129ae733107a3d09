/*
 * Creates, edits or deletes a timed power on/off task for a device. The intent supplies the
 * device, the task data and an optional existing task item. An existing item fills the switch, the
 * repeat text and the time wheel through ParseTaskVal. Saving builds a Calendar from the wheel and
 * calls one of four SPTimeTaskImpl add methods, which reports back through controlStart,
 * controlSuccess and controlFail. Repeat days chosen in SetRepeatTaskFragment arrive through
 * onFragmentInteraction. A time-tick receiver registered in onStart and unregistered in onStop
 * keeps the clock label current.
 */
package com.unicom.wohome.device.activity.broadlink;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.broadlink.sdk.data.controller.BLDNADevice;
import cn.com.broadlink.sdk.data.controller.BLStdData;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldelix.app.ui.BaseActivity;
import com.unicom.wohome.R;
import com.unicom.wohome.device.activity.broadlink.common.ParseTaskVal;
import com.unicom.wohome.device.activity.broadlink.presenter.SPTimeTaskImpl;
import com.unicom.wohome.device.activity.broadlink.presenter.SPTimeTaskListener;
import com.unicom.wohome.device.activity.broadlink.widgets.SetRepeatTaskFragment;
import com.unicom.wohome.ui.dialoglikeios.DialogClickListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import ten_thousand_hours.org.timewheelpicker.wheel.TimePicker;

public class BoardLinkSetTaskActivity extends BaseActivity implements SetRepeatTaskFragment.OnFragmentInteractionListener, SPTimeTaskListener {

    private BLDNADevice mDNADevice;
    private TimePicker timeWheel;
    private TextView tvRepeatContent;
    /**
     * Null when creating a new task; non-null when editing an existing one, which also shows the
     * delete button.
     */
    private BLStdData.Value itemValue;
    private TextView tvTime;
    /**
     * Recreated on every onStart and unregistered in onStop, so only one registration is active
     * while the screen is visible.
     */
    BroadcastReceiver broadcastReceiver;
    private Switch powerSwitch;
    private View tvRepeatTime;
    SPTimeTaskImpl spTimeTaskImpl;

    ProgressDialog progressDialog;
    private BLStdData mData;
    private TextView tvDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDNADevice = getIntent().getParcelableExtra("EXT_DEVICE");
        mData = getIntent().getParcelableExtra(BoardLinkTasksActivity.EXT_DATA_TASKS);
        itemValue = getIntent().getParcelableExtra(BoardLinkTasksActivity.EXT_TASK_ITEM);

        powerSwitch = (Switch) findViewById(R.id.power_switch);
        timeWheel = (TimePicker) findViewById(R.id.timeWheel);
        tvTime = (TextView) findView(R.id.tv_time);
        tvRepeatTime = findViewById(R.id.rl_repeat_setting);
        tvRepeatContent = (TextView) findViewById(R.id.tv_repeat_content);
        findView(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onBackPressed();
            }
        });
        findView(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                setTask();
            }
        });

        tvRepeatTime.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                setRepeatMode();
            }
        });

        // The presenter gets all three intent values and this activity before any click handler
        // can reach it.
        spTimeTaskImpl = new SPTimeTaskImpl(this, mDNADevice, mData, itemValue);
        tvDelete = (TextView) findViewById(R.id.tv_delete);
        if (itemValue != null) {
            tvDelete.setVisibility(View.VISIBLE);
            ParseTaskVal.TmrTaskParser tmrTaskParser;
            ParseTaskVal.PerTaskParser perTaskParser;
            String hexItemVal = itemValue.getVal().toString();
            // The first character of the item's value picks the parser: "0" or "1" selects
            // PerTaskParser, and anything else selects TmrTaskParser.
            if (hexItemVal.startsWith("0") || hexItemVal.startsWith("1")) {
                perTaskParser = new ParseTaskVal.PerTaskParser(hexItemVal);
                powerSwitch.setChecked(perTaskParser.powerOn);
                tvRepeatContent.setText(perTaskParser.perDays);
                // The periodic form's timeShow is split on ":", and the first two parts become
                // hour and minute; month and day are passed as null.
                String[] time = perTaskParser.timeShow.split(":");
                timeWheel.setDate(null, null, time[0], time[1]);
            } else {
                tmrTaskParser = new ParseTaskVal.TmrTaskParser(hexItemVal);
                powerSwitch.setChecked(tmrTaskParser.powerOn);
                tvRepeatContent.setText("");
                Date date;
                try {
                    // If the timer form's text does not match the pattern, the current date is
                    // used so the wheel still gets values.
                    date = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.CHINA).parse(tmrTaskParser.timeShow);
                } catch (ParseException e) {
                    date = new Date();
                }
                // Date.getMonth() is zero-based, hence the +1; for example, March gives 2, which
                // becomes "3".
                timeWheel.setDate(date.getMonth() + 1 + "", date.getDate() + "", date.getHours() + "", date.getMinutes() + "");
            }
        } else {
            tvDelete.setVisibility(View.GONE);
        }

        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The task is deleted only after the confirmation dialog's confirm button is
                // pressed.
                showIosChoiceDialog("是否确认删除?", "取消", "确定", new DialogClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        super.onClick(v);
                        spTimeTaskImpl.deleteTask();
                    }
                });
            }
        });

        // The label shows the phone's current time as HH:mm; it is refreshed each minute by the
        // receiver set up in onStart.
        tvTime.setText("设备当前时间" + new SimpleDateFormat("HH:mm").format(new Date()));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // ACTION_TIME_TICK is broadcast once a minute and is delivered only to receivers
        // registered in code, as here.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().compareTo(Intent.ACTION_TIME_TICK) == 0) {
                    tvTime.setText("设备当前时间" + new SimpleDateFormat("HH:mm").format(new Date()));
                }
            }
        };

        registerReceiver(broadcastReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (broadcastReceiver != null)
            unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onBackPressed() {
        // Back finishes without setting a result of its own, so the caller sees RESULT_OK only if
        // a save succeeded earlier.
        finish();
    }

    @Override
    public int rootViewRes() {
        return R.layout.activity_boliansettime;
    }

    private void setRepeatMode() {
        Bundle bundle = new Bundle();
        // The current repeat text is handed to the fragment so its dialog can start from the
        // existing choice.
        bundle.putString("per_days", tvRepeatContent.getText().toString());
        DialogFragment fragment = SetRepeatTaskFragment.newInstance(bundle);
        FragmentManager fm = getSupportFragmentManager();
        if (fragment instanceof DialogFragment) {
            VdsAgent.showDialogFragment(fragment, fm, "pertask");
        } else {
            fragment.show(fm, "pertask");
        }
    }

    private void setTask() {
        if (mDNADevice != null) {
            // Year, seconds and milliseconds keep their values from now; only month, day, hour and
            // minute come from the wheel. A one-shot time at the current minute therefore compares
            // as slightly earlier than the second getInstance() below and is rejected.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.MONTH, timeWheel.getMonth() - 1);
            calendar.set(Calendar.DATE, timeWheel.getDay());
            calendar.set(Calendar.HOUR_OF_DAY, timeWheel.getHours());
            calendar.set(Calendar.MINUTE, timeWheel.getMinutes());
            // The repeat text "null" or an empty text selects a one-shot task, which may not lie in
            // the past. Any other text is passed on as the repeat days.
            if (tvRepeatContent.getText().toString().equals("null") || tvRepeatContent.getText().length() == 0) {
                if (calendar.compareTo(Calendar.getInstance()) < 0) {
                    showToast("定时任务不能早于当前时间.");
                } else {
                    // The switch state decides between a power-on and a power-off task.
                    if (powerSwitch.isChecked())
                        spTimeTaskImpl.addTimeOpenTask(calendar.getTime());
                    else
                        spTimeTaskImpl.addTimeCloseTask(calendar.getTime());
                }
            } else {
                // A repeating task passes the repeat text to the presenter unchanged, together
                // with the wheel time.
                if (powerSwitch.isChecked()) {
                    spTimeTaskImpl.addPerOpenTask(calendar.getTime(), tvRepeatContent.getText().toString());
                } else {
                    spTimeTaskImpl.addPerCloseTask(calendar.getTime(), tvRepeatContent.getText().toString());
                }
            }
        } else {
            showToast("设备信息获取失败，请稍后再试.");
        }
    }

    @Override
    public void onFragmentInteraction(String perDays) {
        // With no repeat days the wheel is put into month mode, and with repeat days it leaves
        // month mode.
        if (perDays.length() == 0)
            timeWheel.setWithMonthMode(true);
        else timeWheel.setWithMonthMode(false);
        tvRepeatContent.setText(perDays);
    }

    @Override
    public void controlStart() {
        // Created once on first use and reused for every later request from this screen.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage("正在设置任务...");
        if (progressDialog instanceof ProgressDialog) {
            VdsAgent.showDialog(progressDialog);
        } else {
            progressDialog.show();
        }
    }

    @Override
    public void controlSuccess() {
        if (progressDialog != null)
            progressDialog.dismiss();
        // RESULT_OK is recorded but the screen stays open, so further edits remain possible.
        setResult(RESULT_OK);
        Toast toast = Toast.makeText(this, "成功", Toast.LENGTH_LONG);
        if (toast instanceof Toast) {
            VdsAgent.showToast(toast);
        } else {
            toast.show();
        }
    }

    @Override
    public void controlFail() {
        // A failure leaves the activity result unchanged.
        if (progressDialog != null)
            progressDialog.dismiss();
        Toast toast = Toast.makeText(this, "失败", Toast.LENGTH_LONG);
        if (toast instanceof Toast) {
            VdsAgent.showToast(toast);
        } else {
            toast.show();
        }
    }
}
