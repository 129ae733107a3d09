/*
 * First step of device setup, which shows reset instructions; the next button opens
 * BolianWifiActivity and the back image closes this screen.
 */
package com.unicom.wohome.device.activity.broadlink;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldelix.app.ui.BaseActivity;
import com.unicom.wohome.R;

public class BolianResetActivity extends BaseActivity implements View.OnClickListener {
    private Button btn_next;
    private ImageView backIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initRes();
    }

    private void initRes() {
        btn_next = (Button) findViewById(R.id.btn_next);
        backIv = (ImageView) findViewById(R.id.backIv);

        btn_next.setOnClickListener(this);
        backIv.setOnClickListener(this);
    }

    @Override
    public int rootViewRes() {
        return R.layout.activity_bolianreset;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // One listener serves both views registered in initRes; the view id picks the action, and
        // any other id is ignored.
        switch (v.getId()) {
            case R.id.backIv:
                finish();
                break;
            case R.id.btn_next:
                // This screen is not finished, so backing out of the Wi-Fi screen returns here.
                Intent intent = new Intent(BolianResetActivity.this, BolianWifiActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
