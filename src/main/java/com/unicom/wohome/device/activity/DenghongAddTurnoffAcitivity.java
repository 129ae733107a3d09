/*
 * Lets the user add, edit or delete a camera's daily turn-off schedule. initRes looks up the
 * camera by its "camerainfo" key and, for tag "edit", fills both pickers and labels from the
 * "HH:mm" start and end extras. Each picker writes a zero-padded time into its label. Save turns
 * both labels into epoch-second strings for today's date, wraps them in one ScheduleInfo and sends
 * the list through updateValueToServer, and delete sends an empty list. When the server returns
 * result code 0, the activity sets result 1 with the times, or 2 after a delete, and finishes.
 */
package com.unicom.wohome.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.arcsoft.closeli.Closeli;
import com.arcsoft.esd.ValueInfo;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldelix.app.ui.BaseActivity;
import com.unicom.wohome.R;
import com.unicom.wohome.device.common.CameraListManager;
import com.v2.clsdk.AsyncTask;
import com.v2.clsdk.esd.CameraSettingParams;
import com.v2.clsdk.esd.CameraSettingResult;
import com.v2.clsdk.model.CameraInfo;
import com.v2.clsdk.model.ScheduleInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 类描述：灯红添加计划
 */
public class DenghongAddTurnoffAcitivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout liner_time1, liner_time2;
    private RelativeLayout relative_open, relative_close;
    private ImageView backIv;
    private TextView tv_save;
    private Button btn_delete;
    private String tag;//标志 编辑或者新增
    private TextView tv_opentime, tv_closetime, tv_title;
    private TimePicker timepicker_open, timepicker_close;
    /**
     * Holds the whole turn-off schedule sent to the server: save replaces it with a single entry
     * and delete empties it, so at most one schedule is ever sent.
     */
    private ArrayList<ScheduleInfo> list = new ArrayList<ScheduleInfo>();
    private String starttime;
    private String endtime;
    private CameraInfo mCameraInfo;
    /**
     * Set by save (true) or delete (false) before each upload, and read in onPostExecute to pick
     * result 1 or 2.
     */
    private boolean isexit = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initRes();
    }

    private void initRes() {
        // May be null if the key is not in CameraListManager; updateValueToServer reads its source
        // id on the background thread.
        mCameraInfo = CameraListManager.getInstance().getCameraInfo(getIntent().getStringExtra("camerainfo"));  //从上个界面传过来的设备
        tag = getIntent().getStringExtra("tag");
        timepicker_open = (TimePicker) findViewById(R.id.timepicker_open);
        timepicker_close = (TimePicker) findViewById(R.id.timepicker_close);
        liner_time1 = (LinearLayout) findViewById(R.id.liner_time1);
        liner_time2 = (LinearLayout) findViewById(R.id.liner_time2);
        relative_open = (RelativeLayout) findViewById(R.id.relative_open);
        relative_close = (RelativeLayout) findViewById(R.id.relative_close);
        backIv = (ImageView) findViewById(R.id.backIv);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_opentime = (TextView) findViewById(R.id.tv_opentime);
        tv_closetime = (TextView) findViewById(R.id.tv_closetime);
        btn_delete = (Button) findViewById(R.id.btn_delete);
        tv_title = (TextView) findViewById(R.id.tv_title);

        btn_delete.setOnClickListener(this);
        backIv.setOnClickListener(this);
        relative_close.setOnClickListener(this);
        relative_open.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        String end = "";
        String start = "";
        timepicker_open.setIs24HourView(true);
        timepicker_close.setIs24HourView(true);
        // tag must not be null; any value other than "edit" leaves the title, button and labels as
        // the layout defines them.
        if (tag.equals("edit")) {
            tv_title.setText("编辑计划");
            btn_delete.setText("删除");
            btn_delete.setVisibility(View.VISIBLE);
            start = getIntent().getStringExtra("start");
            end = getIntent().getStringExtra("end");
            tv_opentime.setText(start);
            tv_closetime.setText(end);
            // Expects exactly "HH:mm": substring(0,2) is the hour and substring(3,5) the minute,
            // so "07:30" sets 7 and 30. A shorter string throws.
            timepicker_open.setCurrentHour(Integer.parseInt(start.substring(0, 2)));
            timepicker_open.setCurrentMinute(Integer.parseInt(start.substring(3, 5)));
            timepicker_close.setCurrentHour(Integer.parseInt(end.substring(0, 2)));
            timepicker_close.setCurrentMinute(Integer.parseInt(end.substring(3, 5)));
        }

        timepicker_open.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
                // Pads to two digits, so 9 and 5 show "09:05"; edit mode and getTime rely on this
                // fixed shape.
                String ss = hourOfDay < 10 ? ("0" + hourOfDay) : ("" + hourOfDay);
                String mm = minute < 10 ? ("0" + minute) : ("" + minute);
                tv_opentime.setText(ss + ":" + mm);
            }
        });
        timepicker_close.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
                String ss = hourOfDay < 10 ? ("0" + hourOfDay) : ("" + hourOfDay);
                String mm = minute < 10 ? ("0" + minute) : ("" + minute);
                tv_closetime.setText(ss + ":" + mm);
            }
        });
    }


    @Override
    public int rootViewRes() {
        return R.layout.activity_denghongaddturnoff;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.backIv:
                finish();
                break;
            case R.id.tv_save: //保存
                isexit = true;
                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR); // 获取当前年份
                // Calendar.MONTH is zero-based, hence the +1. Both times are built on today's
                // date, so the timestamps always fall on the current day.
                int month = c.get(Calendar.MONTH) + 1;// 获取当前月份
                int day = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
                Log.i("TAG", "year" + year + "month" + month + "day" + day);

                ValueInfo valueinfo = new ValueInfo();

                // The text must match getTime's "yyyy年MM月dd日 HH:mm" pattern, which also accepts
                // one-digit month and day; if parsing fails, starttime or endtime becomes null.
                starttime = getTime(year + "年" + month + "月" + day + "日 " + tv_opentime.getText().toString());
                endtime = getTime(year + "年" + month + "月" + day + "日 " + tv_closetime.getText().toString());
                Log.i("TAG", "开始时间" + starttime + "|||||结束时间" + endtime);
                valueinfo.sStartTime = starttime;
                valueinfo.sEndTime = endtime;
                valueinfo.iRepeatType = 1;     //每天重复
                valueinfo.bStatus = true;
                valueinfo.iRepeat = 127;
                ScheduleInfo scheduleinfo = ScheduleInfo.parse(this, valueinfo, mCameraInfo);
                list.clear();
                list.add(scheduleinfo);
                updateValueToServer(CameraSettingParams.CameraSettingType.TurnOffCameraSchedule);
                break;
            case R.id.btn_delete:
                isexit = false;
                // An empty list sent as the turn-off schedule clears it on the server; isexit
                // false makes the result 2.
                list.clear();
                updateValueToServer(CameraSettingParams.CameraSettingType.TurnOffCameraSchedule);
                break;
            case R.id.relative_close://添加关闭时间
                liner_time1.setVisibility(View.GONE);
                liner_time2.setVisibility(View.VISIBLE);
                break;
            case R.id.relative_open://添加开启时间
                liner_time1.setVisibility(View.VISIBLE);
                liner_time2.setVisibility(View.GONE);
                break;
        }
    }

    //将指定格式的时间转成时间戳（秒）
    public static String getTime(String timeString) {
        String timeStamp = null;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");

        Date d;
        try {
            d = sdf.parse(timeString);
            long l = d.getTime() / 1000;
            timeStamp = String.valueOf(l);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeStamp;
    }

    //将时间戳转化为指定格式的时间
    public static String getStrTime(String timeStamp) {

        String timeString = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        long l = Long.valueOf(timeStamp);
        timeString = sdf.format(new java.util.Date(l));//单位为毫秒
        return timeString;
    }

    //数据更新到服务器
    private void updateValueToServer(final CameraSettingParams.CameraSettingType settingInfo) {
        // The dialog stays up until onPostExecute hides it, on success and on failure alike.
        showProgressDialog("更改中");
        new AsyncTask<Void, Void, CameraSettingResult>() {
            @Override
            protected CameraSettingResult doInBackground(Void... voids) {
                // Runs off the main thread, so the blocking changeCameraSettings call does not
                // freeze the UI; it reads list and mCameraInfo as they are when it runs.
                CameraSettingParams settingParams = new CameraSettingParams();
                settingParams.setSrcId(mCameraInfo.getSrcId());
                switch (settingInfo) {
                    case TurnOffCameraSchedule:
                        // Only TurnOffCameraSchedule fills the params; any other type would send
                        // just the source id.
                        settingParams.setTurnOffScheduleList(list);
                        break;
                }
                CameraSettingResult result = Closeli.getInstance().changeCameraSettings(
                        DenghongAddTurnoffAcitivity.this.getApplicationContext(),
                        settingInfo, settingParams);
                return result;
            }

            @Override
            protected void onPostExecute(CameraSettingResult result) {
                hideProgressDialog();
                // Only code 0 closes the screen; any other code shows a toast and keeps the screen
                // open with its pickers unchanged.
                if (result.getCode() == 0) {
                    showToast("设置成功");
                    switch (settingInfo) {
                        case TurnOffCameraSchedule:
                            // Result code 1 returns the label times to the caller to keep, and 2
                            // tells it the schedule was deleted.
                            if (isexit) {
                                Intent intent = new Intent();
                                intent.putExtra("start", tv_opentime.getText().toString());  //开始时间
                                intent.putExtra("end", tv_closetime.getText().toString());//结束时间
                                setResult(1, intent);
                                finish();
                            } else {
                                Intent intent = new Intent();
                                setResult(2, intent);
                                finish();
                            }

                            break;
                    }
                } else {
                    showToast("设置失败");
                }
            }
        }.execute();
    }

}
