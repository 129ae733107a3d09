/*
 * Settings screen for one socket passed as "EXT_DEVICE"; it shows the device name, renames it
 * through DeviceRenameActivity and deletes it. Leaving through the system back key or the back
 * image returns result code 1 with the current name under "devicename", so the caller can refresh.
 * Deletion asks for confirmation, then sends a "del" bind request through HttpRequest, whose reply
 * reaches onHttpResponse as BIND_DEVICE. On success it flags the device configuration as changed,
 * removes the device from the SDK, and returns to MainActivity, clearing the activities above it.
 */
package com.unicom.wohome.device.activity.broadlink;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;

import com.common.app.net.response.ResponseBean;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldelix.app.net.HttpRequest;
import com.beldelix.app.net.URL;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.JsonUtil;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wohome.App;
import com.unicom.wohome.R;
import com.unicom.wohome.main.MainActivity;
import com.unicom.wohome.main.device.DeviceRenameActivity;
import com.unicom.wohome.ui.dialoglikeios.DialogClickListener;

public class DeviceBolianSetActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backIv;
    private RelativeLayout rl_name;
    private TextView tv_name, btn_delete;
    /**
     * Name changes made here through setName stay local to this screen and are reported to the
     * caller through the result intent.
     */
    private BLDNADevice mDNADevice;

    @Override
    public int rootViewRes() {
        return R.layout.activity_device_bolian_set;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    private void initView() {
        rl_name = (RelativeLayout) findViewById(R.id.rl_name);
        tv_name = (TextView) findViewById(R.id.tv_name);
        btn_delete = (TextView) findViewById(R.id.btn_delete);
        backIv = (ImageView) findViewById(R.id.backIv);

        rl_name.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
        backIv.setOnClickListener(this);

        mDNADevice = (BLDNADevice) getIntent().getParcelableExtra("EXT_DEVICE");
        if (mDNADevice != null) {
            tv_name.setText(mDNADevice.getName());
        }
    }

    @Override
    public void onBackPressed() {
        // Same result as the back image in onClick, so both exits report the possibly renamed
        // device name.
        Intent intent = new Intent();
        intent.putExtra("devicename", mDNADevice.getName());
        setResult(1, intent);
        finish();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        Intent intent;
        switch (v.getId()) {
            case R.id.backIv:
                intent = new Intent();
                intent.putExtra("devicename", mDNADevice.getName());
                setResult(1, intent);
                finish();
                break;
            case R.id.btn_delete:
                delete();
                break;
            case R.id.rl_name:
                intent = new Intent(DeviceBolianSetActivity.this, DeviceRenameActivity.class);
                intent.putExtra("EXT_DEVICE", mDNADevice);
                // Request code 1 is matched in onActivityResult to pick up the new name.
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                switch (resultCode) {
                    // Only result code 1 carries a new name under "devicename"; any other code
                    // leaves the name unchanged.
                    case 1:
                        mDNADevice.setName(data.getStringExtra("devicename"));
                        tv_name.setText(mDNADevice.getName());
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }

    }

    public void delete() {
        showIosChoiceDialog("确认删除此设备", "取消", "确定", new DialogClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                super.onClick(view);
                showProgressDialog("正在删除此设备.");
                // The reply is delivered through getHandler to onHttpResponse with cmd
                // BIND_DEVICE; the progress dialog stays up until then.
                HttpRequest.getInstance().bindDevice("del",
                        mDNADevice.getDid(), "broadlink.socket.01", "", "", getHandler());
            }
        });
    }

    @Override
    public void onHttpResponse(int cmd, String json) {
        super.onHttpResponse(cmd, json);
        switch (cmd) {
            case URL.CMD.BIND_DEVICE:
                if (!TextUtils.isEmpty(json)) {
                    // Set for any non-empty reply, even when the request then reports failure.
                    App.deviceConfigUpdated = true;
                    ResponseBean responseBean = JsonUtil.objectFromJson(json, ResponseBean.class);
                    if (responseBean.isSuccess()) {
                        hideProgressDialog();
                        showToast("删除成功.");
                        // The device is removed from the local SDK only after the server confirms
                        // the deletion.
                        BLLet.Controller.removeDevice(mDNADevice.getDid());
                        Intent intent = new Intent(DeviceBolianSetActivity.this, MainActivity.class);
                        // If MainActivity is already in the task, CLEAR_TOP finishes every
                        // activity above it, including this screen and the detail screen.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        hideProgressDialog();
                        showToast("删除失败，请稍后再试。");
                    }
                } else {
                    hideProgressDialog();
                    showToast("删除失败，请稍后再试。");
                }
                break;

            default:
                break;
        }
    }
}
