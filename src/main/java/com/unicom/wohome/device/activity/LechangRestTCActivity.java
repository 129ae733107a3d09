/*
 * Reads a device id and an optional security code out of the "routerId" extra, then forwards both
 * to AddLechangecameraTC when Next is tapped.
 */
package com.unicom.wohome.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldelix.app.ui.BaseActivity;
import com.unicom.wohome.R;

/**
 * Description  等待摄像头恢复出厂设置的时候（图显示）的界面 *
 */

public class LechangRestTCActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backIv;
    private Button btnNext1;
    /**
     * Both start out empty, so the Next click forwards an empty string for any value that parsing
     * does not find.
     */
    private String device_id = "";
    private String security_code = "";
    private String routerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initRes();
    }

    @Override
    public int rootViewRes() {
        return R.layout.activity_lechangetcreset;
    }

    private void initRes() {
        backIv = (ImageView) findViewById(R.id.backIv);
        btnNext1 = (Button) findViewById(R.id.btnNext1);
        btnNext1.setOnClickListener(this);
        backIv.setOnClickListener(this);
        routerId = getIntent().getStringExtra("routerId");
        Log.i("TAG", "序列号" + routerId);
        // When "SN:" is present, the text is read as comma-separated key:value fields. For
        // "SN:AB12,X:1,SC:987}", the first field gives device_id "AB12". Only when there are
        // exactly three fields does the third give "987", after its last character is dropped.
        // Without "SN:", the whole extra becomes the device id.
        if (routerId.contains("SN:")) {
            String s1[] = routerId.split(",");
            String[] s2 = s1[0].split(":");
            device_id = s2[1];
            Log.i("TAG", "处理之后的序列号" + device_id);
            if (s1.length == 3) {
                String[] s3 = s1[2].split(":");
                security_code = s3[1].substring(0, s3[1].length() - 1);
                Log.i("TAG", "安全码" + security_code);
            }
        } else {
            device_id = routerId;
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.backIv:
                finish();
                break;
            case R.id.btnNext1:
                Intent intent1 = new Intent(LechangRestTCActivity.this, AddLechangecameraTC.class);
                intent1.putExtra("device_id", device_id);
                intent1.putExtra("security_code", security_code);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }
}
