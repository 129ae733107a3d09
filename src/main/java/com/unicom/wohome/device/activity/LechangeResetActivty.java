/*
 * Shows one step of a device setup flow and passes the "device_id" and "security_code" extras it
 * was started with, unchanged, to AddLechangecamera when the next button is tapped. The back icon
 * closes the screen.
 */
package com.unicom.wohome.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldelix.app.ui.BaseActivity;
import com.unicom.wohome.R;

public class LechangeResetActivty extends BaseActivity implements View.OnClickListener {

    private ImageView backIv;
    private Button btnNext1;
    private String device_id;
    private String security_code;

    @Override
    public int rootViewRes() {
        return R.layout.activity_lechangereset;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initRes();
    }

    private void initRes() {
        backIv = (ImageView) findViewById(R.id.backIv);
        btnNext1 = (Button) findViewById(R.id.btnNext1);
        btnNext1.setOnClickListener(this);
        backIv.setOnClickListener(this);
        // Either extra is null if the starting intent lacks it, and null is passed along as is.
        device_id = getIntent().getStringExtra("device_id");
        security_code = getIntent().getStringExtra("security_code");
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.backIv:
                finish();
                break;
            case R.id.btnNext1:
                // The activity stays on the back stack, so going back from AddLechangecamera
                // returns here.
                Intent intent = new Intent(this,AddLechangecamera.class);
                intent.putExtra("device_id",device_id);
                intent.putExtra("security_code",security_code);
                startActivity(intent);
                break;
        }
    }
}
