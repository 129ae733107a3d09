/*
 * Derives a device id and a security code from the "routerId" extra and lets the user choose how
 * the camera connects. The wireless option opens LechangeResetActivty and the wired option opens
 * AddLechange_WiredActivity, and both receive the same two values as extras.
 */
package com.unicom.wohome.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldelix.app.ui.BaseActivity;
import com.unicom.wohome.R;

public class Lechange_connectwayActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backIv;
    private LinearLayout linear_line;
    private LinearLayout linear_noline;
    private String routerId;
    /**
     * Both start empty, so an input without "SN:", or without a third part, passes empty strings,
     * not null.
     */
    private String device_id = "";
    private String security_code = "";

    @Override
    public int rootViewRes() {
        return R.layout.activity_lechange_connectway;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initRes();
        initEvent();
    }

    private void initEvent() {
        linear_noline.setOnClickListener(this);
        linear_line.setOnClickListener(this);
        backIv.setOnClickListener(this);
    }

    private void initRes() {
        linear_noline = (LinearLayout) findViewById(R.id.linear_noline);
        linear_line = (LinearLayout) findViewById(R.id.linear_line);
        backIv = (ImageView) findViewById(R.id.backIv);
        routerId = getIntent().getStringExtra("routerId");
        Log.i("TAG","序列号"+routerId);
        // routerId must be present, or contains throws. Example: "{SN:AB12,X:Y,SC:CD34}" splits on
        // commas. The first part gives "AB12" after its colon. The third part gives "CD34}", and
        // dropping its last character leaves "CD34".
        if(routerId.contains("SN:")){
            String data[] = routerId.split(",");
            device_id = data[0].split(":")[1];
            Log.i("TAG","处理之后的序列号"+device_id);
            if(data.length == 3){
                security_code = data[2].split(":")[1].substring(0, data[2].split(":")[1].length()-1);
                Log.i("TAG","安全码"+security_code);
            }
        }else {
            // Without "SN:" the whole string is treated as the device id.
            device_id = routerId;
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.backIv:
                finish();
                break;
            case R.id.linear_noline:
                Intent intent1 = new Intent(this, LechangeResetActivty.class);
                intent1.putExtra("device_id",device_id);
                intent1.putExtra("security_code",security_code);
                startActivity(intent1);
                break;
            case R.id.linear_line:
                Intent intent2 = new Intent(this, AddLechange_WiredActivity.class);
                intent2.putExtra("device_id",device_id);
                intent2.putExtra("security_code",security_code);
                startActivity(intent2);
                break;
        }
    }
}
