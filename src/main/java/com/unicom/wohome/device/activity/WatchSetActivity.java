/*
 * Shows a watch device's settings screen, with its name, a rename entry and a delete action.
 * onCreate reads the device id and name from the intent extras, requests the device's app config
 * and keeps a progress dialog up until onHttpResponse handles QUERY_DEV_APPCONFIG. That response
 * fills alarm, notifytypes and list from the first app config, and onClick forwards these to
 * DeviceRenameActivity. onActivityResult writes the edited values back according to the result
 * code. Delete goes through a confirmation dialog to an unbind request, and a successful
 * BIND_DEVICE response returns to MainActivity.
 */
package com.unicom.wohome.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.app.bean.Conds;
import com.common.app.net.response.AppConfigResponse;
import com.common.app.net.response.ResponseBean;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldelix.app.net.HttpRequest;
import com.beldelix.app.net.URL;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.JsonUtil;
import com.unicom.wohome.R;
import com.unicom.wohome.main.MainActivity;
import com.unicom.wohome.main.device.DeviceRenameActivity;
import com.unicom.wohome.ui.dialoglikeios.DialogClickListener;

import java.util.ArrayList;

public class WatchSetActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvDeviceName;
    private TextView tvDelete;
    private TextView tvTitle;
    private String deviceId;
    private String deviceName;
    private ImageView backIv;
    private RelativeLayout rl_name;
    /**
     * Mirrors alarm: set true when the config's alarm is "on" and false otherwise.
     */
    private boolean isopen = true;
    /**
     * Holds "on" or "off" once the config has loaded, and null before that.
     */
    private String alarm;
    /**
     * Starts empty, so opening the rename screen before the config arrives forwards "" rather than
     * null.
     */
    private String notifytypes = "";

    /**
     * Conditions copied from the first app config; a rename result with code 3 replaces the whole
     * list instance.
     */
    private ArrayList<Conds> list = new ArrayList<>();
    private Conds[] conds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_set);
        tvDeviceName = (TextView) findViewById(R.id.tv_name);
        tvDelete = (TextView) findViewById(R.id.btn_delete);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        backIv = (ImageView) findViewById(R.id.backIv);
        rl_name = (RelativeLayout) findViewById(R.id.rl_name);

        // Without extras, deviceId and deviceName stay null and the config query below is still
        // sent with that id.
        if (getIntent().getExtras() != null) {
            // The id comes under Intent.EXTRA_TEXT and the name under "deviceName"; the results
            // this screen sends and reads use the lowercase key "devicename".
            deviceId = getIntent().getExtras().getString(Intent.EXTRA_TEXT);
            deviceName = getIntent().getExtras().getString("deviceName");
            tvDeviceName.setText(deviceName);
            tvTitle.setText(deviceName);
        }

        backIv.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        rl_name.setOnClickListener(this);
        // The response reaches onHttpResponse through getHandler(), and every QUERY_DEV_APPCONFIG
        // branch there hides the dialog shown next.
        HttpRequest.getInstance().queryDeviceAppConfig(deviceId, getHandler());
        showProgressDialog("正在加载数据，请稍候..");
    }

    @Override
    public int rootViewRes() {
        return 0;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        Intent intent;
        switch (v.getId()) {
            // Back returns result code 1 with the current name, so the caller can show a rename
            // made here.
            case R.id.backIv:
                intent = new Intent();
                intent.putExtra("devicename", deviceName);
                setResult(1, intent);
                finish();
                break;
            case R.id.btn_delete:
                deleteWatch();
                break;
            // The rename screen receives all config state because it can return any of the result
            // codes 1 to 3 handled in onActivityResult.
            case R.id.rl_name:
                intent = new Intent(this, DeviceRenameActivity.class);
                intent.putExtra("device_id", deviceId);
                intent.putExtra("devicename", deviceName);
                intent.putExtra("alarm", alarm);
                intent.putExtra("notifytypes", notifytypes);
                intent.putExtra("list", list);
                // Request code 1 is the only one onActivityResult reacts to.
                startActivityForResult(intent, 1);
                break;
        }
    }

    public void deleteWatch() {
        showIosChoiceDialog("确认删除此设备", "取消", "确定", new DialogClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                super.onClick(v);
                showProgressDialog("正在删除此设备.");
                // The "del" action unbinds the device; the reply arrives as BIND_DEVICE in
                // onHttpResponse, which hides this dialog.
                HttpRequest.getInstance().bindDevice("del", deviceId, "boomsense.watch.01", "", "", getHandler());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes from the rename screen: 1 carries a new name for both labels, 2 new notify
        // types, and 3 a replacement condition list.
        if (requestCode == 1) {
            switch (resultCode) {
                case 1:
                    deviceName = data.getStringExtra("devicename");
                    tvDeviceName.setText(deviceName);
                    tvTitle.setText(deviceName);
                    break;
                case 2:
                    notifytypes = data.getStringExtra("notifytypes");
                    break;
                case 3:
                    list.clear();
                    list = (ArrayList<Conds>) data.getSerializableExtra("list");
                    break;
            }
        }
    }

    @Override
    public void onHttpResponse(int httpType, int what, String response) {
        super.onHttpResponse(httpType, what, response);
        switch (httpType) {
            // device app config query
            case URL.CMD.QUERY_DEV_APPCONFIG:
                // The dialog is hidden before any branching, so success and all three failure
                // dialogs below leave no spinner behind.
                hideProgressDialog();
                if (!TextUtils.isEmpty(response)) {
                    AppConfigResponse baseResponse = JsonUtil.objectFromJson(response, AppConfigResponse.class);
                    if (baseResponse.isSuccess()) {
                        // Only the first app config is read, and any alarm value other than "on"
                        // counts as off.
                        if (baseResponse.getAppConfigs()[0].getAlarm().equals("on")) {
                            isopen = true;
                            alarm = "on";
                        } else {
                            isopen = false;
                            alarm = "off";
                        }
                        conds = baseResponse.getAppConfigs()[0].getConds();
                        Log.i("TAG", (conds == null ? 0 : conds.length) + "");
                        list.clear();
                        // The null test in the loop guard leaves list empty when the config has no
                        // conditions.
                        for (int i = 0; conds != null && i < conds.length; i++) {
                            list.add(baseResponse.getAppConfigs()[0].getConds()[i]);
                            Log.i("TAG", "data" + baseResponse.getAppConfigs()[0].getConds()[i].getData());
                            Log.i("TAG", "exp" + baseResponse.getAppConfigs()[0].getConds()[i].getExp());
                            Log.i("TAG", "desc" + baseResponse.getAppConfigs()[0].getConds()[i].getDesc());
                        }
                        notifytypes = baseResponse.getAppConfigs()[0].getNotifyType();
                        conds = baseResponse.getAppConfigs()[0].getConds();
                        // A config without conditions is handled like a failed request: a
                        // one-button dialog whose button closes this screen.
                        if (conds == null || conds.length == 0) {
                            showIosOneChoiceDialog("网络异常，获取设备状态失败", "退出", new DialogClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    super.onClick(v);
                                    finish();
                                }
                            });
                        }
                    } else {
                        // The server reported failure; same closing dialog as above.
                        showIosOneChoiceDialog("网络异常，获取设备状态失败", "退出", new DialogClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                super.onClick(v);
                                finish();
                            }
                        });
                    }
                } else {
                    // An empty response body gets the same closing dialog.
                    showIosOneChoiceDialog("网络异常，获取设备状态失败", "退出", new DialogClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            super.onClick(v);
                            finish();
                        }
                    });
                }
                break;
            // device unbind
            case URL.CMD.BIND_DEVICE:
                // An empty body or an unsuccessful response both hide the dialog and show the same
                // failure toast.
                if (!TextUtils.isEmpty(response)) {
                    ResponseBean baseResponse = JsonUtil.objectFromJson(response, ResponseBean.class);
                    if (baseResponse.isSuccess()) {
                        hideProgressDialog();
                        showToast("删除成功.");
                        Intent intent = new Intent(this, MainActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP makes an existing MainActivity in the task come
                        // to the front and finishes the activities above it, including this
                        // screen.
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
        }
    }

}
