/*
 * Shows a schedule screen with a 24-hour time picker and a set of tappable views. initRes binds
 * the views, registers this activity as the click listener for five of them, and logs each time
 * change without storing it. onClick finishes the screen on back and shows a yes/no dialog for
 * delete.
 */
package com.unicom.wohome.device.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldelix.app.ui.BaseActivity;
import com.unicom.wohome.R;
import com.unicom.wohome.ui.dialoglikeios.DialogClickListener;

public class BolianScheduleActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to 24-hour mode in initRes, so hourOfDay in the change callback runs 0–23.
     */
    private TimePicker timepicker_open;
    private TextView tv_mode;
    private TextView tv_save;
    private RelativeLayout rl02;
    private ImageView iv_more;
    private ImageView backIv;
    private Button btn_delete;
    private ImageView iv_switch;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initRes();
    }
    private void initRes() {
        timepicker_open = (TimePicker) findViewById(R.id.timepicker_open);
        tv_mode = (TextView) findViewById(R.id.tv_mode);
        tv_save = (TextView) findViewById(R.id.tv_save);
        rl02 = (RelativeLayout) findViewById(R.id.rl02);
        backIv = (ImageView) findViewById(R.id.backIv);
        btn_delete = (Button) findViewById(R.id.btn_delete);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        iv_switch = (ImageView) findViewById(R.id.iv_switch);

        // All five listeners share this activity's onClick, which tells the views apart by id.
        iv_switch.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
        backIv.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        //设定显示24小时
        timepicker_open.setIs24HourView(true);
        iv_more.setOnClickListener(this);
        // The picked hour and minute are only logged; no field keeps them, so reading the schedule
        // means reading the picker itself.
        timepicker_open.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                Log.i("TAG", "hourOfDay" + hourOfDay + "minute" + minute);
            }
        });
    }

    @Override
    public int rootViewRes() {
        return R.layout.activity_bolianschedule;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The analytics click hook runs first for every tap, before the id switch.
        VdsAgent.onClick(this, v);
        switch (v.getId()){
            case R.id.backIv:
                finish();
                break;
            // The dialog takes the title text, then the left and right button labels, and then the
            // listener.
            case R.id.btn_delete:
                // The right button is the confirm choice; it only closes the dialog.
                showIosChoiceDialog("是否确认删除", "取消", "确定", new DialogClickListener() {
                    @Override
                    public void onClick(View v) {
                        super.onClick(v);
                    }

                });
                break;
        }
    }

}
