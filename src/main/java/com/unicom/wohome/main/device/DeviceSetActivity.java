/*
 * Shows the settings for one device, identified by the extras "dev_id", "name", "style" and
 * "ParentId": its name, its id, an alarm switch, alarm conditions, notification method and a
 * delete button. On creation it queries the server's app config. The reply fills alarm,
 * notifytypes, list and conds, which the switch toggle and the child screens then reuse. Child
 * screens start with request code 1 and report back by result code: 1 for a new name, 2 for
 * notifytypes and 3 for a new condition list. Deletion asks for confirmation, then calls
 * bindDevice or devicePair depending on whether style begins with "sjsm.gateway". Every server
 * reply comes back through onHttpResponse, keyed by request id.
 */
package com.unicom.wohome.main.device;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.app.bean.Conds;
import com.common.app.net.response.AppConfigResponse;
import com.common.app.net.response.ResponseBean;
import com.common.app.net.response.SetDeviceConfigResponse;
import com.beldelix.app.net.HttpRequest;
import com.beldelix.app.net.URL;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.JsonUtil;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wohome.App;
import com.unicom.wohome.R;
import com.unicom.wohome.main.MainActivity;
import com.unicom.wohome.ui.dialoglikeios.DialogClickListener;

import java.util.ArrayList;

public class DeviceSetActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_name, btn_delete, tv_id;
    private ImageView iv_switch;
    /**
     * Mirrors the alarm switch; it stays true until the config reply sets it.
     */
    private boolean isopen = true;
    private RelativeLayout rl02, rl03, rl04, rl_name, rl_id;
    private String style;
    private ImageView backIv;
    private String notifytypes="";
    private String device_id;
    private String name;
    private String alarm;
    /**
     * list is passed to child screens as a Serializable extra, and conds is the array sent by
     * setDevConfig. Both are refreshed together from the config reply and from result code 3.
     */
    private ArrayList<Conds> list = new ArrayList<Conds>();
    private Conds[] conds;
    /**
     * Used only by delete() as the parent in the devicePair call.
     */
    private String ParentId;


    @Override
    public int rootViewRes() {
        return R.layout.activity_device_set;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        //友盟统计
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    private void initView() {
        rl_name = (RelativeLayout) findViewById(R.id.rl_name);
        rl03 = (RelativeLayout) findViewById(R.id.rl03);
        rl04 = (RelativeLayout) findViewById(R.id.rl04);
        tv_name = (TextView) findViewById(R.id.tv_name);
        btn_delete = (TextView) findViewById(R.id.btn_delete);
        backIv = (ImageView) findViewById(R.id.backIv);
        iv_switch = (ImageView) findViewById(R.id.iv_switch);
        rl02 = (RelativeLayout) findViewById(R.id.rl02);

        tv_id= (TextView) findViewById(R.id.tv_id);
        rl_id = (RelativeLayout) findViewById(R.id.rl_id);

        rl_name.setOnClickListener(this);
        rl03.setOnClickListener(this);
        rl04.setOnClickListener(this);
        rl02.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
        backIv.setOnClickListener(this);

        // The extras bundle and "style" must be present, because style.startsWith is called on it
        // directly below and in onClick.
        Bundle bundle = getIntent().getExtras();
        device_id = bundle.getString("dev_id");
        name = bundle.getString("name");
        style = bundle.getString("style");
        ParentId=bundle.getString("ParentId");

        tv_name.setText(name);

        if (style.startsWith("sjsm.gateway")) {
            rl_id.setVisibility(View.GONE);
        } else {
            tv_id.setText(""+device_id);
        }

        // Until this reply arrives, conds is null and alarm is unset, so anything sent or
        // forwarded before then carries those values.
        HttpRequest.getInstance().queryDeviceAppConfig(device_id, getHandler());
    }

    /**
     * Back behaves like the back icon: it returns result code 1 with the current name so the
     * caller can refresh its label.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("devicename", name);
        setResult(1, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIv:
                Intent intent = new Intent();
                intent.putExtra("devicename", name);
                setResult(1, intent);
                finish();
                break;
            case R.id.rl02:
                // The switch image and alarm field change at once, before the server answers. The
                // SET_DEVICE_CONFIG reply only shows a toast on success and never reverts them.
                if (isopen) {
                    HttpRequest.getInstance().setDevConfig(device_id, name, "off", notifytypes, conds, getHandler());

                    iv_switch.setBackgroundResource(R.drawable.camera_shut);
                    isopen = false;
                    alarm = "off";
                } else {
                    HttpRequest.getInstance().setDevConfig(device_id, name, "on", notifytypes, conds, getHandler());

                    iv_switch.setBackgroundResource(R.drawable.camera_open);
                    isopen = true;
                    alarm = "on";
                }
                break;
            case R.id.rl03:

                // Humiture devices get their own condition screen. Both screens receive the same
                // extras, except that the generic one also gets style.
                if (style.startsWith("sjsm.humiture")) {
                    Intent i = new Intent(DeviceSetActivity.this, TemperatureDeviceAlarmConditionActivity.class);
                    i.putExtra("device_id", device_id);
                    i.putExtra("devicename", name);
                    i.putExtra("alarm", alarm);
                    i.putExtra("notifytypes", notifytypes);
                    i.putExtra("list", list);
                    startActivityForResult(i, 1);
                } else {
                    Intent i = new Intent(DeviceSetActivity.this, DeviceAlarmConditionActivity.class);
                    i.putExtra("device_id", device_id);
                    i.putExtra("devicename", name);
                    i.putExtra("alarm", alarm);
                    i.putExtra("notifytypes", notifytypes);
                    i.putExtra("style", style);
                    i.putExtra("list", list);
                    startActivityForResult(i, 1);
                }
                break;
            case R.id.btn_delete:
                // Gateways are unbound through bindDevice; every other device is unpaired from its
                // parent through devicePair.
                if (style.startsWith("sjsm.gateway")) {
                    deletegateway();
                } else {
                    delete();
                }
                break;
            case R.id.rl04:
                Intent wayIntent = new Intent(this, DeviceAlarmWayActivity.class);
                wayIntent.putExtra("device_id", device_id);
                wayIntent.putExtra("devicename", name);
                wayIntent.putExtra("alarm", alarm);
                wayIntent.putExtra("notifytypes", notifytypes);
                wayIntent.putExtra("list", list);
                startActivityForResult(wayIntent, 1);

                break;
            case R.id.rl_name:
                Intent  intent0 = new Intent(DeviceSetActivity.this, DeviceRenameActivity.class);
                intent0.putExtra("device_id", device_id);
                intent0.putExtra("devicename", name);
                intent0.putExtra("alarm", alarm);
                intent0.putExtra("notifytypes", notifytypes);
                intent0.putExtra("list", list);
                startActivityForResult(intent0, 1);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 carries a new name, as DeviceRenameActivity returns it; code 2 carries
        // notifytypes and code 3 a replacement condition list. Other codes are ignored.
        if (requestCode == 1) {
            switch (resultCode) {
                case 1:
                    name = data.getStringExtra("devicename");
                    tv_name.setText(name);
                    break;
                case 2:
                    notifytypes = data.getStringExtra("notifytypes");
                    break;
                case 3:
                    list.clear();
                    // This replaces the list instance with the one returned, and the conds array
                    // that the alarm switch sends with it.
                    list = (ArrayList<Conds>) data.getSerializableExtra("list");
                    conds = list.toArray(new Conds[list.size()]);

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The request is sent only after the confirm button is pressed, and the same fixed type string
     * goes to bindDevice for every gateway, whatever its own style is. The reply is handled under
     * BIND_DEVICE.
     */
    public void deletegateway() {
        showIosChoiceDialog("确认删除此设备", "取消", "确定", new DialogClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                showProgressDialog("正在删除此设备.");
                HttpRequest.getInstance().bindDevice("del", device_id, "sjsm.gateway.01", "", "", getHandler());
            }
        });

    }

    /**
     * Sent only after confirmation; the reply is handled under DEV_PAIR.
     */
    public void delete() {
        showIosChoiceDialog("确认删除此设备", "取消", "确定", new DialogClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                showProgressDialog("正在删除此设备.");
                HttpRequest.getInstance().devicePair("del", ParentId, device_id, "60", getHandler());
            }
        });

    }

    /**
     * Overrides the two-argument callback, whereas DeviceRenameActivity overrides the
     * three-argument one with a status code.
     */
    @Override
    public void onHttpResponse(int reqId, String result) {
        super.onHttpResponse(reqId, result);
        switch (reqId) {
            case URL.CMD.BIND_DEVICE:
                if (TextUtils.isEmpty(result)) {
                    hideProgressDialog();
                    showToast("删除失败，请稍后再试。");
                } else {
                    // The flag is raised before the reply is parsed, so it is set even when the
                    // server reports failure.
                    App.deviceConfigUpdated = true;
                    ResponseBean responseBean = JsonUtil.objectFromJson(result, ResponseBean.class);
                    if (responseBean.isSuccess()) {
                        hideProgressDialog();
                        showToast("删除成功.");

                        Intent mainIntent = new Intent(this, MainActivity.class);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // CLEAR_TOP brings the existing MainActivity forward and closes the
                        // activities above it, this one included.
                        startActivity(mainIntent);

                    } else{
                        hideProgressDialog();
                        showToast("删除失败，请稍后再试。");
                    }
                }
                break;
            case URL.CMD.DEV_PAIR:
                if (TextUtils.isEmpty(result)) {
                    hideProgressDialog();
                    showToast("删除失败，请稍后再试。");
                } else {
                    // As with the gateway delete, the update flag is set whether or not the unpair
                    // succeeds.
                    App.deviceConfigUpdated = true;
                    ResponseBean responseBean = JsonUtil.objectFromJson(result, ResponseBean.class);
                    if (responseBean.isSuccess()) {
                        hideProgressDialog();
                        showToast("删除成功.");

                        Intent mainIntent = new Intent(this, MainActivity.class);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mainIntent);
                    } else {
                        hideProgressDialog();
                        showToast("删除失败，请稍后再试。");
                    }
                }
                break;
            case URL.CMD.QUERY_DEV_APPCONFIG:
                // Only the first entry of getAppConfigs() is read. An empty reply, a failed reply
                // or a config with no conditions each leads to a dialog whose only button finishes
                // the activity.
                if (!TextUtils.isEmpty(result)) {
                    AppConfigResponse appConfigResponse = JsonUtil.objectFromJson(result, AppConfigResponse.class);
                    if (appConfigResponse.isSuccess()) {
                        // Any alarm value other than "on" is treated as off.
                        if (appConfigResponse.getAppConfigs()[0].getAlarm().equals("on")) {
                            isopen = true;
                            iv_switch.setBackgroundResource(R.drawable.camera_open);
                            alarm = "on";
                        } else {
                            isopen = false;
                            iv_switch.setBackgroundResource(R.drawable.camera_shut);
                            alarm = "off";
                        }

                        Log.i("TAG", "" + (appConfigResponse.getAppConfigs()[0].getConds() == null ? 0 : appConfigResponse.getAppConfigs()[0].getConds().length));
                        list.clear();
                        // The null check is part of the loop condition, so a null conditions array
                        // leaves list empty instead of throwing.
                        for (int i = 0; appConfigResponse.getAppConfigs()[0].getConds() != null && i < appConfigResponse.getAppConfigs()[0].getConds().length; i++) {
                            list.add(appConfigResponse.getAppConfigs()[0].getConds()[i]);
                            Log.i("TAG", "data" + appConfigResponse.getAppConfigs()[0].getConds()[i].getData());
                            Log.i("TAG", "exp" + appConfigResponse.getAppConfigs()[0].getConds()[i].getExp());
                            Log.i("TAG", "desc" + appConfigResponse.getAppConfigs()[0].getConds()[i].getDesc());
                        }

                        notifytypes = appConfigResponse.getAppConfigs()[0].getNotifyType();
                        conds = appConfigResponse.getAppConfigs()[0].getConds();

                        if (conds == null || conds.length == 0) {
                            showIosOneChoiceDialog("网络异常，获取设备状态失败", "退出", new DialogClickListener() {
                                @Override
                                public void onClick(View v) {
                                    super.onClick(v);
                                    finish();
                                }
                            });
                        }
                    } else {
                        showIosOneChoiceDialog("网络异常，获取设备状态失败", "退出", new DialogClickListener() {
                            @Override
                            public void onClick(View v) {
                                super.onClick(v);
                                finish();
                            }
                        });
                    }

                } else {
                    showIosOneChoiceDialog("网络异常，获取设备状态失败", "退出", new DialogClickListener() {
                        @Override
                        public void onClick(View v) {
                            super.onClick(v);
                            finish();
                        }
                    });

                }
                break;
            // Answers the alarm toggle. Failed or unparsable replies are ignored, leaving the
            // switch as it was already flipped.
            case URL.CMD.SET_DEVICE_CONFIG:
                SetDeviceConfigResponse setDeviceConfigRespose = JsonUtil.objectFromJson(result, SetDeviceConfigResponse.class);
                if (setDeviceConfigRespose != null && setDeviceConfigRespose.isSuccess()) {
                    Toast.makeText(getContext(), "保存成功", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }
}
