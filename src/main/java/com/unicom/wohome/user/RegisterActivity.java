/*
 * Runs the phone-number sign-up screen. UserCheckUtil listeners validate the fields as the user
 * types and toggle the get-code button. Taps on the two buttons send a verification-code or
 * registration request, and onHttpResponse reacts to each reply by its command. A successful
 * registration offers a login with the same phone and password. A successful login stores the
 * tokens in App and in the default preferences, opens MainActivity and calls
 * ActivityCollector.finishAllActivity. A java.util.Timer and a main-thread Handler share the num
 * field to count down the code button, and onDestroy stops both.
 */
package com.unicom.wohome.user;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.View;

import com.common.app.bean.Device;
import com.common.app.bean.DeviceInfo;
import com.common.app.net.response.DevConfigResponse;
import com.common.app.net.response.DevInfoResponse;
import com.common.app.net.response.LoginResponse;
import com.common.app.net.response.RegisterResponseBean;
import com.common.app.net.response.ResponseBean;
import com.common.app.net.response.SystemCode;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldelix.app.net.HttpRequest;
import com.beldelix.app.net.URL;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.ActivityCollector;
import com.beldelix.app.util.JsonUtil;
import com.soldabex.safe.sdk.GuardManager;
import com.unicom.wohome.App;
import com.unicom.wohome.AppContext;
import com.unicom.wohome.R;
import com.unicom.wohome.main.MainActivity;
import com.unicom.wohome.ui.dialoglikeios.DialogClickListener;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private AppCompatEditText mEdtPhone;
    private AppCompatEditText mEdtPassword;
    private AppCompatEditText mEdtSecurity;
    private AppCompatButton mBtnGetSecurityCode;
    private AppCompatButton mBtnRegister;

    /**
     * Created in initViews on the thread that runs onCreate, so its messages update views on the
     * UI thread; each timer tick posts message 291 here.
     */
    private Handler handler;
    private Timer timer;
    /**
     * Seconds left on the code countdown; the timer thread writes it and handler reads it when
     * message 291 arrives.
     */
    int num;

    /**
     * Receives validation results from mUserChecker; flag says which check ran and b whether it
     * passed. The phone and password checks only toast on failure, and the combined
     * ERROR_CODE_PHONE_AND_PASS_ALL_OK result enables or disables the get-code button.
     */
    private UserCheckUtil.MyOnCheckResult mOnCheckResult = new UserCheckUtil.MyOnCheckResult(new UserCheckUtil.OnCheckResultCallBack() {
        @Override
        public void checkResult(boolean b, int flag) {
            switch (flag) {
                case UserCheckUtil.CHECK_PHONE_NUMBER:
                    if (!b) {
                        showToast(getString(R.string.error_phone_number));
                    }
                    break;
                case UserCheckUtil.CHECK_PASSWORD_POWER:
                    if (!b) {
                        showToast(getString(R.string.error_password_strength));
                    }
                    break;
                case UserCheckUtil.ERROR_CODE_PHONE_AND_PASS_ALL_OK:
                    if (!b) {
                        mBtnGetSecurityCode.setEnabled(false);
                    } else {
                        mBtnGetSecurityCode.setEnabled(true);
                    }
                    break;
            }
        }
    });

    /**
     * Fields initialize in textual order, so mOnCheckResult is already set when it is passed here;
     * moving this line above it would pass null.
     */
    private UserCheckUtil.MyUserChecker mUserChecker = new UserCheckUtil.MyUserChecker(mOnCheckResult);

    @Override
    public int rootViewRes() {
        return R.layout.activity_register;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen so that the finishAllActivity call after login closes it as well.
        com.beldelix.app.util.ActivityCollector.addActivity(this);
        initViews();
    }

    private void initViews() {
        mEdtPhone = (AppCompatEditText) findView(R.id.edtPhone);
        mEdtPassword = (AppCompatEditText) findView(R.id.edtPassword);
        mEdtSecurity = (AppCompatEditText) findView(R.id.edtSecurity);
        mBtnGetSecurityCode = (AppCompatButton) findView(R.id.btnGetSecurityCode);
        mBtnRegister = (AppCompatButton) findView(R.id.btnRegister);

        mBtnGetSecurityCode.setOnClickListener(this);
        mBtnRegister.setOnClickListener(this);

        // Message 291 is the countdown tick. While num is above zero the button shows the
        // remaining seconds through get_security_timer. At zero or below, the button is re-enabled
        // and relabelled, and the timer is cancelled.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 291) {
                    if (num <= 0) {
                        mBtnGetSecurityCode.setEnabled(true);
                        mBtnGetSecurityCode.setText("获取验证码");
                        timer.cancel();
                    } else {
                        mBtnGetSecurityCode.setText(getString(R.string.get_security_timer,num));
                    }
                }
            }
        };

        // The same checks run on focus change and on text change, so the phone and password are
        // checked while typing and again when leaving a field.
        mEdtPhone.setOnFocusChangeListener(mUserChecker.getCheck(UserCheckUtil.CHECK_PHONE_NUMBER));
        mEdtPassword.setOnFocusChangeListener(mUserChecker.getCheck(UserCheckUtil.CHECK_PASSWORD_POWER));
        mEdtPhone.addTextChangedListener(mUserChecker.getCheck(UserCheckUtil.CHECK_PHONE_NUMBER));
        mEdtPassword.addTextChangedListener(mUserChecker.getCheck(UserCheckUtil.CHECK_PASSWORD_POWER));
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.btnRegister://注册
                register();
                break;
            case R.id.btnGetSecurityCode://验证码
                // The phone is not checked here; the checker callback above decides whether this
                // button is enabled.
                String phone = mEdtPhone.getText().toString();
                getVerificationCode(phone);
                break;
        }
    }

    private void register() {
        String phone = mEdtPhone.getText().toString();
        String password = mEdtPassword.getText().toString();
        String securityCode = mEdtSecurity.getText().toString();
        Pattern p = Pattern.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(18[0,5-9])|(17[0-9]))\\d{8}$");
        p.matcher(phone);

        // The phone must be exactly 11 digits starting with 1: 13800000000 passes, while
        // 23800000000 and 1380000000 fail.
        if (TextUtils.isEmpty(phone)||!phone.matches("^(1)\\d{10}$")) {
            showToast("请输入正确的手机号");
        } else if (password.equals("")||!password.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,12}$")) {//密码包含数字和字母，并且长度为8-12位
            // Reached for inputs such as 12345678 (all digits), abcdefgh (all letters) or a
            // 13-character mix, while abc12345 passes.
            showToast("密码格式不符合要求，请输入正确格式的密码");
        } else if (TextUtils.isEmpty(securityCode)) {
            showToast("请输入验证码");
        } else {
            // The request is sent first and the progress dialog shown after it; onHttpResponse
            // hides the dialog on any reply, and the REGISTER branch handles the result.
            HttpRequest.getInstance().register(phone, password, phone, securityCode, getHandler());
            showProgressDialog("正在注册，请稍候...");//注册中...
        }
    }

    /**
     * The literal "new" is the mode passed for sign-up; the reset screen passes "find" to the same
     * call.
     */
    private void getVerificationCode(String phone) {
        HttpRequest.getInstance().createVCode("new", phone, getHandler());
    }

    @Override
    public void onHttpResponse(int cmd, int extra, String json) {
        super.onHttpResponse(cmd, json);
        // The progress dialog is hidden before any command is handled, so every reply closes
        // whatever request was pending.
        hideProgressDialog();
        RegisterResponseBean registerResponseBean;
        ResponseBean responseBean;
        LoginResponse loginResponse;
        switch (cmd) {
            case URL.CMD.CREATE_V_CODE: // 获取验证码
                if (json != null) {
                    responseBean = JsonUtil.objectFromJson(json,
                            ResponseBean.class);
                    // On success the countdown starts and the register button is enabled.
                    // Otherwise a system error shows a busy dialog, then a non-empty server
                    // message is shown, and any other failure is silent.
                    if (responseBean.isSuccess()) {
                        showToast("获取验证码成功");
                        setGetVCodeTvUnEnable();
                        mBtnRegister.setEnabled(true);
                    } else if (responseBean.isSystemError()) {
                        showIosAlertDialog("系统繁忙", "确定");
                    } else if (!TextUtils.isEmpty(responseBean.getEmsg())) {
                        showIosAlertDialog(responseBean.getEmsg(), "确定");
                    }
                }
                break;
            case URL.CMD.REGISTER://注册
                if (json != null) {
                    registerResponseBean = JsonUtil.objectFromJson(json, RegisterResponseBean.class);
                    // On success the user must confirm the dialog. Its listener reads the phone
                    // and password fields again at that moment and sends a login, whose reply is
                    // handled under LOGIN_IN.
                    if (registerResponseBean.isSuccess()) {
                        showIosOneChoiceDialog("注册成功，请登录", "登录", new DialogClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View view) {
                                VdsAgent.onClick(this, view);
                                super.onClick(view);
                                //自动登录
                                String phone = mEdtPhone.getText().toString();
                                String pass = mEdtPassword.getText().toString();
                                HttpRequest.getInstance().login(phone, pass, getHandler());
                                showProgressDialog("正在登录，请稍后");
                            }
                        });
                    } else if (registerResponseBean.isSystemError()) {
                        showIosAlertDialog("系统繁忙", "确定");
                    } else if (registerResponseBean.isNetError()) {
                        showIosAlertDialog("网络异常，请检查网络连接是否正确", "确定");
                    } else if (registerResponseBean.getEcode() == SystemCode.ECODE_ACCOUNT_ALREADY_EXISTS) {
                        showIosAlertDialog(getString(R.string.error_phone_registed), "确定");
                    } else if (registerResponseBean.getEmsg() != null) {
                        showToast(registerResponseBean.getEmsg());
                    }
                }
                break;
            case URL.CMD.LOGIN_IN://登陆
                if (json != null) {
                    loginResponse = JsonUtil.objectFromJson(json, LoginResponse.class);
                    if (loginResponse.isSuccess()) {
                        //Load data to app
                        App.token = loginResponse.getAccess_token();
                        App.expires_in = loginResponse.getExpires_in();
                        App.refresh_token = loginResponse.getRefresh_token();
                        App.opendid = loginResponse.getOpenid();
                        // Records when this token was received; it is saved next to expires_in
                        // under the key token_refreshed_mills.
                        App.token_refreshed_time = System.currentTimeMillis();
                        SharedPreferences.Editor editor = getDefaultPref().edit();
                        editor.putString("token", App.token);
                        editor.putLong("expires_in", App.expires_in);
                        editor.putString("refresh_token", App.refresh_token);
                        editor.putString("openId", App.opendid);
                        editor.putString("phone", mEdtPhone.getText().toString());
                        editor.putLong("token_refreshed_mills", App.token_refreshed_time);
                        editor.commit();
                        GuardManager.getInstance().login(mEdtPhone.getText().toString());
                        showToast("登录成功");
                        App.deviceConfigUpdated = true;//登录配置成功，设备需要更新
                        startActivity(new Intent(this, MainActivity.class));
                        com.beldelix.app.util.ActivityCollector.finishAllActivity();
                    } else if (loginResponse.getEcode() == SystemCode.ECODE_ACCOUNT_OR_PASSWD_ERR) {
                        hideProgressDialog();
                        showIosAlertDialog(loginResponse.getEmsg(), "确定");
                    } else if (loginResponse.isSystemError()) {
                        hideProgressDialog();
                        showToast("网络异常，请检查您的网络设置");
                    } else {
                        hideProgressDialog();
                        showIosChoiceDialog("登录失败", "取消", "重试", new DialogClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View view) {
                                VdsAgent.onClick(this, view);
                                super.onClick(view);
                                //自动登录
                                String phone = mEdtPhone.getText().toString();
                                String pass = mEdtPassword.getText().toString();
                                HttpRequest.getInstance().login(phone, pass, getHandler());
                                showProgressDialog("正在登录，请稍后");
                            }
                        });
                    }
                }
                hideProgressDialog();
                break;
            // Stores the device list in AppContext.devices and asks for device info with an empty
            // argument; the QUERY_DEVICE_INFO branch then merges that info into this list.
            case URL.CMD.QUERY_DEVICE_CONFIG://设备配置
                DevConfigResponse devConfigResponse;
                devConfigResponse = JsonUtil.objectFromJson(
                        json, DevConfigResponse.class);
                if (devConfigResponse != null
                        && devConfigResponse.isSuccess()) {
                    HttpRequest.getInstance().queryDeviceInfo("", getHandler());//请求更新
                    AppContext.devices = devConfigResponse.getDevConfs();
                }
                break;
            case URL.CMD.QUERY_DEVICE_INFO://查询设备信息
                DevInfoResponse devInfoResponse;
                devInfoResponse = JsonUtil.objectFromJson(json,
                        DevInfoResponse.class);
                // For each returned info, every device with the same id gets its status.
                // Datapoints and update are only replaced when the info carries them, so a null
                // keeps the earlier value. The branch then opens MainActivity, as the login path
                // does.
                if (devInfoResponse.isSuccess()) {
                    for (DeviceInfo deviceInfo : devInfoResponse.getDevInfos()) {
                        for (Device device : AppContext.devices) {
                            if (device.getDevId().equals(
                                    deviceInfo.getDevId())) {
                                device.setStatus(deviceInfo.getStatus());
                                if (deviceInfo.getDatapoints() != null) {
                                    device.setDatapoints(deviceInfo
                                            .getDatapoints());
                                }
                                if (deviceInfo.getUpdate() != null) {
                                    device.setUpdate(deviceInfo.getUpdate());
                                }
                            }
                        }
                    }
                    showToast("登录成功");
                    startActivity(new Intent(this, MainActivity.class));
                    com.beldelix.app.util.ActivityCollector.finishAllActivity();
                }
                hideProgressDialog();
                break;
        }
    }

    /**
     * Starts the 90-second countdown only when the button is enabled, so a repeated success reply
     * does not start a second timer. The task runs at once and then every 1000 ms: the first tick
     * makes num 89, and the tick that brings num to 0, about 89 seconds later, re-enables the
     * button.
     */
    private void setGetVCodeTvUnEnable() {
        if (mBtnGetSecurityCode.isEnabled()) {
            mBtnGetSecurityCode.setEnabled(false);
            num = 90;
            timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    num--;
                    handler.sendEmptyMessage(291);
                }
            }, 0, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer stays null until a code has been received successfully.
        if (timer != null) {
            timer.cancel();
        }
        // A null token removes every pending message and callback, so no tick reaches the views of
        // a destroyed screen.
        handler.removeCallbacksAndMessages(null);
    }

}
