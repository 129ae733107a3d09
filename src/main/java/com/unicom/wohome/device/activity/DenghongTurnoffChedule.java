/*
 * Shows a device's scheduled off/on plan. It starts in either "add" or "edit" mode depending on
 * the tag extra. In edit mode it turns the start and end second timestamps into HH:mm text, shows
 * the plan row and hides the add button. Tapping the plan row or the add button opens
 * DenghongAddTurnoffAcitivity for a result with request code 1. That screen's result code switches
 * this one between the edit and add states. Leaving by the back arrow or the back key sets result
 * code 3.
 */
package com.unicom.wohome.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldelix.app.ui.BaseActivity;
import com.unicom.wohome.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DenghongTurnoffChedule extends BaseActivity implements View.OnClickListener {
    private Button btn_add;
    private ImageView backIv;
    /**
     * Either "add" or "edit". It is read from the intent, rewritten by onActivityResult, and
     * forwarded to the add/edit screen, where it decides whether the current times are sent along.
     */
    private String tag;
    /**
     * Empty unless the activity starts in edit mode. In that case this and endtime hold
     * epoch-second strings from the intent.
     */
    private String starttime = "";
    private String endtime = "";
    private String srcid;
    private TextView tv_title, tv_close, tv_open;
    private RelativeLayout relative_turnoffplan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initRes();
    }

    private void initRes() {
        srcid = getIntent().getStringExtra("camerainfo");
        tag = getIntent().getStringExtra("tag");
        btn_add = (Button) findViewById(R.id.btn_add);
        backIv = (ImageView) findViewById(R.id.backIv);
        relative_turnoffplan = (RelativeLayout) findViewById(R.id.relative_turnoffplan);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_close = (TextView) findViewById(R.id.tv_close);
        tv_open = (TextView) findViewById(R.id.tv_open);
        relative_turnoffplan.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        backIv.setOnClickListener(this);
        Log.i("TAG","tag"+tag);
        // Add mode keeps the layout's initial visibility and title; only edit mode switches to the
        // plan display.
        if (tag.equals("add")) {

        } else if (tag.equals("edit")) {
            starttime = getIntent().getStringExtra("starttime");
            endtime = getIntent().getStringExtra("endtime");
            tv_title.setText("当前计划");
            relative_turnoffplan.setVisibility(View.VISIBLE);
            btn_add.setVisibility(View.GONE);
            // The close label gets the end time and the open label gets the start time. onClick
            // reads them back in the same pairing as "end" and "start".
            tv_close.setText(getStrTime(endtime));
            tv_open.setText(getStrTime(starttime));
        }
    }

    @Override
    public int rootViewRes() {
        return R.layout.activity_denghongturnoffchedule;
    }

    /**
     * Parses the string as seconds, multiplies by 1000 to get the milliseconds Date expects, and
     * formats in the default time zone. For example, "3600" becomes 3,600,000 ms, which shows as
     * 01:00 when the zone is UTC.
     */
    public static String getStrTime(String timeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        long lcc = Long.valueOf(timeStamp);
        lcc = lcc * 1000;
        return sdf.format(new Date(lcc));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both launches use request code 1. Result 1 shows the returned "start"/"end" text as
        // given, without getStrTime. Result 2 returns to the add state. Any other result code
        // leaves the screen unchanged.
        if (requestCode == 1) {
            if (resultCode == 1) {
                tv_title.setText("当前计划");
                relative_turnoffplan.setVisibility(View.VISIBLE);
                tv_open.setText(data.getStringExtra("start"));
                tv_close.setText(data.getStringExtra("end"));
                btn_add.setVisibility(View.GONE);
                tag = "edit";
            } else if (resultCode == 2) {
                tv_title.setText("计划设备关闭时间");
                relative_turnoffplan.setVisibility(View.GONE);
                btn_add.setVisibility(View.VISIBLE);
                tag = "add";
            }
        }
    }


    @Override
    public void onBackPressed() {
        setResult(3);
        finish();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        Intent intent;
        switch (v.getId()) {
            case R.id.backIv:
                setResult(3);
                finish();
                break;
            case R.id.relative_turnoffplan:
                intent = new Intent(DenghongTurnoffChedule.this, DenghongAddTurnoffAcitivity.class);
                intent.putExtra("camerainfo", srcid);
                intent.putExtra("tag", tag);
                // In edit mode the displayed HH:mm strings are sent, not the raw second
                // timestamps.
                if (tag.equals("edit")) {
                    intent.putExtra("start", tv_open.getText().toString());
                    intent.putExtra("end", tv_close.getText().toString());
                }
                startActivityForResult(intent, 1);
                break;
            case R.id.btn_add:
                intent = new Intent(DenghongTurnoffChedule.this, DenghongAddTurnoffAcitivity.class);
                intent.putExtra("camerainfo", srcid);
                intent.putExtra("tag", tag);
                startActivityForResult(intent, 1);
                break;
        }
    }
}
