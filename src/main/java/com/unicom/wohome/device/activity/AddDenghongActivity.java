/*
 * Shows a screen with a back icon and one button: the back icon finishes the activity, and the
 * button opens DenghongWifiActivity on top of it.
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

public class AddDenghongActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public int rootViewRes() {
        return R.layout.activity_adddenghong;
    }

    private ImageView backIv;

    // 疑问
    private Button btn_heartips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化页面
        initRes();

    }

    private void initRes() {
        // Both views must exist in activity_adddenghong, or the setOnClickListener calls below
        // throw on a null view.
        backIv = (ImageView) findViewById(R.id.backIv);

        btn_heartips = (Button) findViewById(R.id.btn_heartips);

        backIv.setOnClickListener(this);
        btn_heartips.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // Reports the click to the analytics agent first, then dispatches by view id; any other id
        // falls through to default and does nothing.
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
        case R.id.backIv:// 退出添加设备界面
            finish();
            break;
        case R.id.btn_heartips:
            Intent intent = new Intent(this, DenghongWifiActivity.class);
            startActivity(intent);
            break;


        default:
            break;
        }

    }

}
