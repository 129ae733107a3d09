/*
 * Shows the result of adding a device and lets the user name it before returning to the main
 * screen. onCreate reads the style, deviceId and rename extras, fills the icon and labels by
 * style, and filters the name field as the user types. The config button sends the name to the
 * server with setDevConfig; onHttpResponse handles the reply and, on success, reopens MainActivity
 * with an update_key extra. deviceStyle and rename are shared between these steps, so the extras
 * must be read before any click.
 */
package com.unicom.wohome.device;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.broadlink.sdk.BLLet;

import com.common.app.net.response.SetDeviceConfigResponse;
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class AddDeviceSuccessActivity extends BaseActivity implements View.OnClickListener {

    private AppCompatTextView tvTitle;
    private AppCompatTextView tvDeviceName;
    private AppCompatEditText edtDeviceName;
    private AppCompatButton btnSetDeviceConfig;
    private AppCompatTextView tvDeviceID;
    private String deviceId;
    /**
     * Selects the icon and label in initDeviceInfo and, in onClick, whether the name also goes
     * through the local device controller.
     */
    private String deviceStyle;
    private AppCompatImageView imgDeviceIcon;
    private TextView tvHintForName;

    /**
     * Stays "" when the intent has no extras, which keeps this screen open after saving;
     * getStringExtra yields null when extras exist but lack the key.
     */
    private String rename = "";

    @Override
    public int rootViewRes() {
        return R.layout.activity_add_device_success;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvTitle = (AppCompatTextView)findViewById(R.id.tv_title);
        tvDeviceName = (AppCompatTextView)findViewById(R.id.tv_device_name);
        tvDeviceID = (AppCompatTextView)findViewById(R.id.tv_device_id);
        edtDeviceName = (AppCompatEditText)findViewById(R.id.edt_device_name);
        btnSetDeviceConfig = (AppCompatButton)findViewById(R.id.btn_set_config);
        imgDeviceIcon = (AppCompatImageView)findViewById(R.id.iv_device_icon);
        tvHintForName = (TextView)findViewById(R.id.tv_hint_for_name);

        btnSetDeviceConfig.setOnClickListener(this);

        // initDeviceInfo runs only when extras are present; otherwise deviceStyle and deviceId
        // stay null.
        if(getIntent().getExtras() != null) {
            deviceStyle = getIntent().getStringExtra("style");
            deviceId = getIntent().getStringExtra("deviceId");
            rename = getIntent().getStringExtra("rename");
            initDeviceInfo(deviceStyle,deviceId);
        }


        btnSetDeviceConfig.setOnClickListener(this);
        edtDeviceName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field and compares it with its filtered form; setText fires this
                // callback again, but that second pass finds nothing to strip, so it stops there.
                String origintemp = edtDeviceName.getText().toString();
                String temp = stringFilter(origintemp.toString());
                if(!origintemp.equals(temp)){
                    edtDeviceName.setText(temp);
                    // Places the cursor after the last kept character.
                    edtDeviceName.setSelection(temp.length());
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are paired by class name in onResume and onPause so each visit counts
        // as one page.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    private void initDeviceInfo(String deviceStyle ,String deviceId){
        int icon_resid = 0;
        // deviceStyle must be non-null; switching on a null String throws NullPointerException.
        switch (deviceStyle){
            case "fenvavel.ipcam.01":
                icon_resid = R.drawable.img_xiao_hei;
                tvDeviceName.setText("摄像头");
                break;
            case "360.ipcam.01":
                icon_resid = R.drawable.succuss_360;
                tvDeviceName.setText("360摄像头");
                break;
            case "lechange.ipcam.01":
                icon_resid = R.drawable.lecheng_add_successful;
                tvDeviceName.setText("乐橙摄像头");
                tvTitle.setText("添加摄像头成功!");
                break;
            case "lechange.ipcam.02":
                icon_resid = R.drawable.tc1_add_success;
                tvDeviceName.setText("乐橙摄像头");
                tvTitle.setText("添加摄像头成功!");
                break;
            case "closeli.ipcam.01":
                icon_resid = R.drawable.eye_camera_complete;
                tvDeviceName.setText("沃家总管摄像头");
                tvTitle.setText("添加摄像头成功!");
                break;
            case "sjsm.gateway.01":
                icon_resid = R.drawable.img_router;
                tvDeviceName.setText("智能网关");
                break;
            case "sjsm.door.01":
                icon_resid = R.drawable.img_menci_add_successful;
                tvDeviceName.setText("门磁");
                break;
            case "sjsm.humiture.01":
                icon_resid = R.drawable.img_temperature_add_successful;
                tvDeviceName.setText("温湿度");
                break;
            case "sjsm.leak.01":
                icon_resid = R.drawable.img_water_add_successful;
                tvDeviceName.setText("水浸");
                break;
            case "boomsense.watch.01":
                icon_resid = R.drawable.img_watch_add_successful;
                tvDeviceName.setText("小绑儿童手表");
                tvHintForName.setText("建议：自定义名称以“使用人-自定义设备名称“命名。");
                break;
            case "broadlink.socket.01":
                icon_resid = R.drawable.bolian_add_chenggong;
                tvDeviceName.setText("博联智能插座");
                tvHintForName.setText("建议：自定义名称以“使用人-自定义设备名称“命名。");
                break;
        }
        // An unknown style leaves icon_resid at 0, so the layout's icon and default texts stay as
        // they are.
        if(icon_resid != 0){
            imgDeviceIcon.setImageResource(icon_resid);
        }
        tvDeviceID.setText(deviceId);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.btn_set_config:
                String deviceName = edtDeviceName.getText().toString();
                // The filter has already removed disallowed characters, so a name made only of
                // them arrives empty here and no request is sent.
                if(TextUtils.isEmpty(deviceName)){
                    showToast("请输入设备名.");
                    return;
                }
                // Set before the request, so it is true even if the save later fails.
                App.deviceConfigUpdated = true;
                if(deviceStyle.equals("broadlink.socket.01")){
                    // For this style the name is also updated through the local device controller,
                    // besides the server call below.
                    BLLet.Controller.updateDeviceInfo(deviceId,deviceName,false);
                }
                // The reply arrives in onHttpResponse under URL.CMD.SET_DEVICE_CONFIG.
                HttpRequest.getInstance().setDevConfig(deviceId,deviceName,"","",null,getHandler());
                break;
        }
    }

    public static String stringFilter(String str) throws PatternSyntaxException {
        // Keeps only ASCII letters, digits and CJK ideographs U+4E00 to U+9FA5, then trims.
        // Example: "Cam 2-A!" becomes "Cam2A".
        String   regEx  =  "[^a-zA-Z0-9\u4E00-\u9FA5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return   m.replaceAll("").trim();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Enter only hides the keyboard; the event still goes on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            hideSoftKeyboard();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onHttpResponse(int cmd, int requestCode, String json) {
        super.onHttpResponse(cmd, requestCode, json);
        // A null body, a failed response or an unmatched command all leave the screen as it is.
        if(json != null) {
            switch (cmd) {
                case URL.CMD.SET_DEVICE_CONFIG:
                    SetDeviceConfigResponse setDeviceConfigRespose = JsonUtil.objectFromJson(json, SetDeviceConfigResponse.class);
                    if (setDeviceConfigRespose.isSuccess()) {

                        VdsAgent.showToast(Toast.makeText(getContext(),"设置成功",Toast.LENGTH_LONG));

                        //回到主页刷新页面
                            if (rename == null) {
                                // CLEAR_TOP removes activities above an existing MainActivity in
                                // the task, and update_key carries update_devices to it; finish
                                // then closes this screen.
                                Intent intent = new Intent(AddDeviceSuccessActivity.this, MainActivity.class);
                                intent.putExtra("update_key", "update_devices");
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();

                            } else {
                                // Both known rename values take the same route as null; any other
                                // value, including the "" default, keeps this screen open after
                                // the toast.
                                if (rename.equals("newname")) {
                                    Intent intent = new Intent(AddDeviceSuccessActivity.this, MainActivity.class);
                                    intent.putExtra("update_key", "update_devices");
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                } else if (rename.equals("rename")) {
                                    Intent intent = new Intent(AddDeviceSuccessActivity.this, MainActivity.class);
                                    intent.putExtra("update_key", "update_devices");
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            }


                    }

                    break;
            }
        }
    }
}
