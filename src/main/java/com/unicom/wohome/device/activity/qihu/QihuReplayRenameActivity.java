/*
 * Lets the user rename a device whose id and current name arrive as Intent extras "device_id" and
 * "devicename". As the user types, the text is cut down to letters, digits and Chinese characters.
 * Saving checks a weighted length and sends the name in a set-device-config request. When
 * onHttpResponse gets a successful SET_DEVICE_CONFIG reply, it raises App.deviceConfigUpdated,
 * shows a toast and returns the new name to the calling screen with result code 1.
 */
package com.unicom.wohome.device.activity.qihu;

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

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class QihuReplayRenameActivity extends BaseActivity implements View.OnClickListener {

    public static final String action = "jason.broadcast.action";
    private ImageView backIv;
    private ImageView iv_delete;
    private TextView tv_save;
    private EditText et_devicename;
    private String device_id, devicename;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be looked up before initEvent attaches click listeners to them.
        initRes();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName()); // 统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName()); // onPageEnd 在 MobclickAgent.onPause 之前调用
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
        device_id = getIntent().getStringExtra("device_id");
        devicename = getIntent().getStringExtra("devicename");
        // Prefills the field. The text watcher is added only afterwards, so the initial name is
        // shown unfiltered.
        et_devicename.setText(devicename);

        et_devicename.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Reads the whole field rather than the changed range, so a paste is filtered in
                // one pass.
                String editable = et_devicename.getText().toString();
                String str = stringFilter(editable.toString());
                // setText fires onTextChanged again, but the filtered text then equals itself, so
                // the recursion stops after one extra call.
                if (!editable.equals(str)) {
                    et_devicename.setText(str);
                    // setText moves the cursor, so it is put back at the end of the text.
                    et_devicename.setSelection(str.length());
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public int rootViewRes() {
        return R.layout.activity_qihureplayrename;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.backIv:
                finish();
                break;
            case R.id.iv_delete:
                // Clearing the field leaves an empty name, which the save branch replaces with a
                // default.
                et_devicename.setText("");
                break;
            case R.id.tv_save:
                devicename = et_devicename.getText().toString();

                // b is the character count and a counts Chinese characters, matched one at a time.
                // For "ab中文", b is 4 and a is 2, giving a weighted length of 6.
                int a = 0;
                int b = et_devicename.getText().toString().length();
                Pattern p = Pattern.compile("[\u4e00-\u9FA5]");
                for (int i = 0; i < b; i++) {
                    Matcher m = p.matcher(devicename.substring(i, i + 1));
                    if (m.matches()) {
                        a++;
                    }
                }
                Log.i("TAG", "名字长度为" + (b + a));
                //汉字占两个字节，限制总长度
                if (b + a > 16) {
                    showIosDialogWithTitle("请按照命名规则命名", "确定");
                    return;
                }

                //名字为空时使用默认名称
                if (b + a == 0) {
                    devicename = "我的智能摄像头";
                }
                // The request is sent even when the name is unchanged. Its reply is handled in
                // onHttpResponse.
                HttpRequest.getInstance().setDevConfig(device_id, devicename, "", "", null, getHandler());
                break;
        }
    }

    /**
     * 格式化输入名字
     */
    public static String stringFilter(String str) throws PatternSyntaxException {
        // 只允许字母、数字和中文
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";
        // A pattern for any character outside the allowed set. For example, "a b-1" becomes "ab1".
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        // replaceAll also removes spaces, so trim only sees text made of allowed characters.
        return m.replaceAll("").trim();
    }

    @Override
    public void showToast(String msg) {
        super.showToast(msg);
    }

    @Override
    public void onHttpResponse(int cmd, int arg1, String json) {
        super.onHttpResponse(cmd, arg1, json);
        // The base class still handles a null reply; only this screen's handling is skipped.
        if (json == null) {
            return;
        }
        switch (cmd) {
            case URL.CMD.SET_DEVICE_CONFIG:
                SetDeviceConfigResponse setDeviceConfigRespose = JsonUtil.objectFromJson(json, SetDeviceConfigResponse.class);
                // If the save fails, nothing happens here, and the screen stays open for another
                // try.
                if (setDeviceConfigRespose.isSuccess()) {
                    // A static flag that other screens can read to see that a device config
                    // changed.
                    App.deviceConfigUpdated = true;
                    Toast toast = Toast.makeText(getContext(), "保存成功", Toast.LENGTH_LONG);
                    if (!(toast instanceof Toast)) {
                        toast.show();
                    } else {
                        VdsAgent.showToast(toast);
                    }
                    //用于返回调用startactivityForResult起来的页面
                    Intent intent = new Intent();
                    // Sends the name that was actually saved, which may be the default name, back
                    // to the caller.
                    intent.putExtra("devicename", devicename);
                    setResult(1, intent);
                    finish();
                }
                break;
        }
    }
}
