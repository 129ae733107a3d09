/*
 * Collects a network name and password. Tapping connect returns them to the caller as "ssid" and
 * "pwd" extras with result code 1 and closes the screen. An empty name shows a toast and keeps the
 * screen open.
 */
package com.unicom.wohome.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldelix.app.ui.BaseActivity;
import com.unicom.wohome.R;

public class DenghongOtherWifiActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backIv;
    private TextView tv_connect;
    private EditText et_wifissid,et_wifipwd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initRes();
    }

    private void initRes() {
        backIv = (ImageView)findViewById(R.id.backIv);
        tv_connect = (TextView)findViewById(R.id.tv_connect);//连接摄像头按钮
        et_wifissid = (EditText)findViewById(R.id.et_wifissid);
        et_wifipwd = (EditText)findViewById(R.id.et_wifipwd);

        backIv.setOnClickListener(this);
        tv_connect.setOnClickListener(this);

    }

    @Override
    public int rootViewRes() {
        return R.layout.activity_denghongotherwifi;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIv:
                finish();
                break;

            case R.id.tv_connect:
                String ssid = et_wifissid.getText().toString();
                String pwd = et_wifipwd.getText().toString();

                // Only an exactly empty name is rejected, so a name of spaces passes. The password
                // is never checked and may be empty.
                if("".equals(ssid)){
                    showToast("无线名称不能为空");
                }else {
                    Intent intent = new Intent();
                    intent.putExtra("ssid",ssid);
                    intent.putExtra("pwd",pwd);
                    // Result code 1 lets the caller tell this result apart from other screens it
                    // starts.
                    setResult(1, intent);
                    finish();
                }

                break;

        }
    }


}
