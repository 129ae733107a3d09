/*
 * Shows the settings screen for one camera channel: its name and id come from the launching
 * Intent, and the screen offers rename, an alarm switch and delete. initRes fills the views and
 * then calls getOriginStatus, which stores the device's alarm status in mAlarmStates and sets the
 * switch icon. That field decides which value a switch click sends, and ModifyAlarmPlan flips it
 * once a change succeeds. Rename is a round trip through request code 1, and leaving returns the
 * possibly new name with result code 2. Delete asks for confirmation, sends a "del" bind request
 * and handles the reply in onHttpResponse under BIND_DEVICE.
 */
package com.unicom.wohome.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.app.net.response.ResponseBean;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldelix.app.net.HttpRequest;
import com.beldelix.app.net.URL;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.JsonUtil;
import com.unicom.wohome.App;
import com.unicom.wohome.R;
import com.unicom.wohome.device.activity.qihu.QihuReplayRenameActivity;
import com.unicom.wohome.device.common.Business;
import com.unicom.wohome.main.MainActivity;
import com.unicom.wohome.ui.dialoglikeios.DialogClickListener;

public class LeChangeSettingActivity extends BaseActivity implements View.OnClickListener

{
    /**
     * Current display name; it starts from the "devicename" extra, is replaced after a successful
     * rename and is handed back to the caller when the screen closes.
     */
    private String devicename;
    private ImageView iv_switch;
    private RelativeLayout relative_name;
    private RelativeLayout relative_switch;
    private TextView tv_name;
    private ImageView backIv;
    private String device_id;
    private TextView btn_delete;
    private TextView tv_id;
    /**
     * Channel id used for both the status query and the alarm change, while device_id is used for
     * rename and delete.
     */
    private String mChannelUUID;
    /**
     * Last known alarm status, where 1 means on; any other value, including the default 0 before
     * the query answers, is treated as off by the switch click.
     */
    private int mAlarmStates;
    /**
     * Passed as the device type argument of the delete request.
     */
    private String device_style;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initRes();
    }

    private void initRes() {
        relative_name = (RelativeLayout) findViewById(R.id.relative_name);
        relative_switch = (RelativeLayout) findViewById(R.id.relative_switch);
        tv_name = (TextView) findViewById(R.id.tv_name);
        iv_switch = (ImageView) findViewById(R.id.iv_switch);
        btn_delete = (TextView) findViewById(R.id.btn_delete);
        backIv = (ImageView) findViewById(R.id.backIv);
        tv_id = (TextView) findViewById(R.id.tv_id);
        backIv.setOnClickListener(this);
        relative_name.setOnClickListener(this);
        relative_switch.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
        // All extras are read before getOriginStatus runs, because that query needs mChannelUUID.
        devicename = getIntent().getStringExtra("devicename");
        device_id = getIntent().getStringExtra("device_id");
        mChannelUUID = getIntent().getStringExtra("mChannelUUID");
        device_style = getIntent().getStringExtra("device_style");
        // Concatenating with an empty string shows the text "null" instead of failing when the
        // extra is missing.
        tv_id.setText("" + device_id);
        tv_name.setText(devicename);
        getOriginStatus();
    }

    @Override
    public int rootViewRes() {
        return R.layout.activity_lechangesetting;
    }

    private void getOriginStatus() {
        // The Handler is created on the main thread, so handleMessage runs there and can update
        // views directly; what 0 means success, with the status in a Bundle in msg.obj.
        Business.getInstance().getDeviceInfo(mChannelUUID, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle bundle = (Bundle) msg.obj;
                if (msg.what == 0) {
                    mAlarmStates = bundle.getInt("alarmStatus");
                    if (mAlarmStates == 1) {
                        Log.i("TAG", "动检状态打开");
                        iv_switch.setBackgroundResource(R.drawable.camera_open);
                    } else {
                        iv_switch.setBackgroundResource(R.drawable.camera_shut);
                        Log.i("TAG", "动检状态关闭");
                    }
                } else {
                    showToast("获取初始状态信息失败");
                    // The row stops taking clicks, so no toggle is sent while mAlarmStates still
                    // holds its default rather than the device's state.
                    relative_switch.setClickable(false);
                }
            }
        });

    }

    //计划的修改
    public void ModifyAlarmPlan(boolean isOpen) {
        // On success the stored state and icon are flipped from the current mAlarmStates; for
        // example 1 becomes 0 and shows the shut icon. Both outcomes close the progress dialog
        // that onClick opened.
        Business.getInstance().modifyAlarmStatus(isOpen, mChannelUUID, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    hideProgressDialog();
                    showToast("动检计划更改成功");
                    if (mAlarmStates == 1) {
                        mAlarmStates = 0;
                        iv_switch.setBackgroundResource(R.drawable.camera_shut);
                    } else {
                        mAlarmStates = 1;
                        iv_switch.setBackgroundResource(R.drawable.camera_open);
                    }
                } else {
                    hideProgressDialog();
                    showToast("动检计划更改失败");
                }
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Every click goes to VdsAgent first, before the view id is checked.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.relative_name:
                Intent intent = new Intent(LeChangeSettingActivity.this, QihuReplayRenameActivity.class);
                intent.putExtra("device_id", device_id);
                intent.putExtra("devicename", devicename);
                // onActivityResult looks for request code 1 to pick up the new name.
                startActivityForResult(intent, 1);
                break;
            case R.id.relative_switch:
                // The dialog stays open until ModifyAlarmPlan's handler hides it on either
                // outcome; the value sent is the opposite of mAlarmStates, so 1 sends false and 0
                // sends true.
                showProgressDialog("设置中...");
                if (mAlarmStates == 1) {
                    ModifyAlarmPlan(false);
                } else {
                    ModifyAlarmPlan(true);
                }
                break;
            case R.id.btn_delete:
                delete();
                break;
            case R.id.backIv:
                Intent intent2 = new Intent();
                intent2.putExtra("devicename", devicename);
                // Result code 2 with the current name lets the caller show a rename made here;
                // onBackPressed does the same, so both ways out return it.
                setResult(2, intent2);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent2 = new Intent();
        intent2.putExtra("devicename", devicename);
        setResult(2, intent2);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a reply with request code 1 and result code 1 updates the name; any other result
        // leaves it unchanged.
        if (requestCode == 1 && resultCode == 1) {
            devicename = data.getStringExtra("devicename");
            tv_name.setText(devicename);
        }
    }

    public void delete() {
        // Nothing is sent here directly; the request goes out only from the dialog listener's
        // onClick.
        showIosChoiceDialog("确认删除此摄像头", "取消", "确定", new DialogClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                super.onClick(v);
                showProgressDialog("正在删除此摄像头.");
                // Sends a "del" bind action with empty strings for the last two text arguments;
                // the reply reaches onHttpResponse through getHandler() with cmd BIND_DEVICE.
                HttpRequest.getInstance().bindDevice("del", device_id, device_style, "", "", getHandler());

            }
        });
    }

    @Override
    public void onHttpResponse(int cmd, String json) {
        // An empty body and a parsed response whose isSuccess is false both hide the dialog and
        // show the same failure toast.
        super.onHttpResponse(cmd, json);
        switch (cmd) {
            case URL.CMD.BIND_DEVICE:
                if (!TextUtils.isEmpty(json)) {
                    ResponseBean resp = JsonUtil.objectFromJson(json, ResponseBean.class);
                    if (resp.isSuccess()) {
                        // Raises the app-wide deviceConfigUpdated flag, which stays set for
                        // whatever code reads it later.
                        App.deviceConfigUpdated = true;
                        hideProgressDialog();
                        showToast("删除成功.");
                        Intent intent = new Intent(LeChangeSettingActivity.this, MainActivity.class);
                        // If MainActivity is already in the task, CLEAR_TOP closes the activities
                        // above it, this one included, instead of stacking a new copy.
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
