/*
 * Lets the user rename a device, either a directly connected device passed as a parcelable under
 * "EXT_DEVICE" or a gateway-managed device described by string extras and a Conds list. For a
 * direct device the name is first written through the SDK controller and then pushed to the server
 * with setDevConfig. For a gateway device only the server call is made. The SET_DEVICE_CONFIG
 * reply reaches onHttpResponse, which closes the progress dialog, raises App.deviceConfigUpdated
 * and returns the new name with result code 1. initRes must run before initEvent because the
 * listeners are attached to the views it looks up.
 */
package com.unicom.wohome.main.device;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;
import cn.com.broadlink.sdk.result.controller.BLUpdateDeviceResult;

import com.common.app.bean.Conds;
import com.common.app.net.response.SetDeviceConfigResponse;
import com.beldelix.app.net.HttpRequest;
import com.beldelix.app.net.URL;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.JsonUtil;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wohome.App;
import com.unicom.wohome.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class DeviceRenameActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backIv, iv_delete;
    private TextView tv_save;
    private BLDNADevice bldnaDevice;
    private String device_id;
    private EditText et_devicename;
    /**
     * alarm, notifytypes and conds are assigned from the intent only in the gateway branch; they
     * are sent back unchanged alongside the new name in setDevConfig.
     */
    private String alarm;
    private String notifytypes="";
    private Conds[] conds;
    private ArrayList<Conds> list;
    ProgressDialog progressDialog;
    /**
     * Holds the starting name, is overwritten with the edited text on save, and is the value
     * handed back to the caller on success.
     */
    private String devicename;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initRes();
        initEvent();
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

    private void initEvent() {
        backIv.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        tv_save.setOnClickListener(this);
    }

    private void initRes() {
        backIv = (ImageView) findViewById(R.id.backIv);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        tv_save = (TextView) findViewById(R.id.tv_save);
        et_devicename = (EditText) findViewById(R.id.et_devicename);

        // A non-null parcelable selects the direct-device branch; without it the gateway extras
        // are read, and "list" must be present because its size is used at once.
        bldnaDevice = this.getIntent().getParcelableExtra("EXT_DEVICE");

        if (bldnaDevice != null) {
            //直连设备
            devicename = bldnaDevice.getName();
            device_id = bldnaDevice.getDid();
            et_devicename.setText(devicename);
        } else {
            //网关设备
            device_id = getIntent().getStringExtra("device_id");
            devicename = getIntent().getStringExtra("devicename");
            notifytypes = getIntent().getStringExtra("notifytypes");
            alarm = getIntent().getStringExtra("alarm");
            list = (ArrayList<Conds>) getIntent().getSerializableExtra("list");
            // Copies the list into the array form that setDevConfig takes.
            conds = new Conds[list.size()];
            for (int i = 0; i < list.size(); i++) {
                conds[i] = list.get(i);
            }

            et_devicename.setText(devicename);

            // Only the gateway branch strips disallowed characters while typing. The setText below
            // fires this watcher again, but the second pass finds the text already filtered and
            // changes nothing, so it does not loop. The cursor is then placed at the end because
            // the whole content was replaced.
            et_devicename.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String edit = et_devicename.getText().toString();
                    String stringfilter = stringFilter(edit.toString());
                    if (!edit.equals(stringfilter)) {
                        et_devicename.setText(stringfilter);
                        //设置新的光标所在位置
                        et_devicename.setSelection(stringfilter.length());
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    @Override
    public int rootViewRes() {
        return R.layout.activity_devicerename;
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIv:
                finish();
                break;

            case R.id.iv_delete:
                et_devicename.setText("");
                break;
            case R.id.tv_save:
                progressDialog = new ProgressDialog(DeviceRenameActivity.this);
                progressDialog.setMessage("正在设置.");
                progressDialog.show();

                devicename = et_devicename.getText().toString();

                // 汉字按两个字符计算长度
                int count = 0;
                String value = et_devicename.getText().toString();
                int len = value.length();
                Pattern p = Pattern.compile("[\u4e00-\u9fa5]");


                for (int i = 0; i < len; i++) {
                    String value1 = devicename.substring(i, i + 1);
                    Matcher m = p.matcher(value1);
                    if (m.matches()) {
                        count++;
                    }
                }
                Log.i("TAG", "名字长度为" + (len + count));


                // No request is sent when the name is rejected, so the progress dialog has to be
                // dismissed here.
                if (len + count > 16) {
                    progressDialog.dismiss();
                    showIosDialogWithTitle("请按照命名规则命名", "确定");
                } else {
                    // Empty input is not rejected; a default name is used instead.
                    if (len + count == 0) {
                        devicename = "我的智能设备";
                    }

                    if (bldnaDevice != null) {
                        //直连设备
                        BLUpdateDeviceResult result = BLLet.Controller.updateDeviceInfo(bldnaDevice.getDid(),
                                devicename, false);
                        // The server update is sent only after the SDK update succeeds. On failure
                        // the dialog is closed here because no HTTP reply will arrive to close it.
                        if (result.succeed()) {
                            showToast("重命名成功.");

                            HttpRequest.getInstance().setDevConfig(device_id, devicename, alarm, notifytypes, conds, getHandler());
                        } else {
                            progressDialog.dismiss();
                            showToast("命名失败，请稍后再试.");
                        }
                    } else {
                        //网关设备
                        HttpRequest.getInstance().setDevConfig(device_id, devicename, alarm, notifytypes, conds, getHandler());

                    }

                }

                break;
        }
    }




    public static String stringFilter(String str) throws PatternSyntaxException {
        // 清除掉所有特殊字符
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    /**
     * The dialog is dismissed for any reply, and only SET_DEVICE_CONFIG is acted on; a null result
     * leaves the screen open. Result code 1 with "devicename" matches case 1 in
     * DeviceSetActivity.onActivityResult.
     */
    @Override
    public void onHttpResponse(int reqId, int code, String result) {
        super.onHttpResponse(reqId, code, result);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (result != null) {
            switch (reqId) {
                case URL.CMD.SET_DEVICE_CONFIG:
                    SetDeviceConfigResponse setDeviceConfigRespose = JsonUtil.objectFromJson(result, SetDeviceConfigResponse.class);
                    if (setDeviceConfigRespose.isSuccess()) {
                        App.deviceConfigUpdated = true;
                        Toast.makeText(getContext(), "保存成功", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent();
                        intent.putExtra("devicename", devicename);
                        setResult(1, intent);
                        finish();
                    } else {
                        showToast(setDeviceConfigRespose.getEmsg());
                    }

                    break;
                default:
                    break;
            }
        }
    }

}
