/*
 * Logs a user in with phone number and password. UserCheckUtil callbacks validate the fields, show
 * toasts and enable the login button. The button hides the keyboard and sends the request through
 * HttpRequest with this activity's handler. In onHttpResponse, a successful login saves the tokens
 * to App statics and the default preferences, notifies GuardManager, and opens MainActivity. It
 * then finishes every activity in ActivityCollector, this one included because onCreate registers
 * it. Failures get a dialog or a toast, and unclassified failures offer a retry.
 */
package com.unicom.wohome.user;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;

import com.common.app.net.response.LoginResponse;
import com.common.app.net.response.SystemCode;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldelix.app.net.HttpRequest;
import com.beldelix.app.net.URL;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.ActivityCollector;
import com.beldelix.app.util.JsonUtil;
import com.beldelix.app.util.Utils;
import com.soldabex.safe.sdk.GuardManager;
import com.unicom.wohome.App;
import com.unicom.wohome.R;
import com.unicom.wohome.main.MainActivity;
import com.unicom.wohome.ui.dialoglikeios.DialogClickListener;

/**
 * 登录页面
 */

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private AppCompatEditText mEdtPhone;
    private AppCompatEditText mEdtPassword;
    private AppCompatButton mBtnLogin;
    private AppCompatTextView mTvForgotPassword;
    private LoginResponse loginResponse;

    // UserCheckUtil检测用户输入的手机号和密码是否合法的回调
    private UserCheckUtil.MyOnCheckResult mOnCheckResult = new UserCheckUtil.MyOnCheckResult(new UserCheckUtil.OnCheckResultCallBack() {
        @Override
        public void checkResult(boolean passed, int checkType) {
            // A failing field check only shows a toast; ERROR_CODE_PHONE_AND_PASS_ALL_OK decides
            // whether the login button can be pressed.
            switch (checkType) {
                case UserCheckUtil.CHECK_PHONE_NUMBER:
                    if (!passed) {
                        showToast(getString(R.string.error_phone_number));
                    }
                    break;
                case UserCheckUtil.CHECK_PASSWORD_POWER:
                    if (!passed) {
                        showToast(getString(R.string.error_password_strength));
                    }
                    break;
                case UserCheckUtil.ERROR_CODE_PHONE_AND_PASS_ALL_OK:
                    if (passed) {
                        mBtnLogin.setEnabled(true);
                    } else {
                        mBtnLogin.setEnabled(false);
                    }
                    break;
            }
        }
    });
    /**
     * Depends on mOnCheckResult, which is declared above because field initializers run in
     * declaration order.
     */
    private UserCheckUtil.MyUserChecker mUserChecker = new UserCheckUtil.MyUserChecker(mOnCheckResult);

    @Override
    public int rootViewRes() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered so that finishAllActivity after a successful login also closes this page.
        ActivityCollector.addActivity(this);
        initView();
    }

    private void initView() {
        mEdtPhone = (AppCompatEditText) findView(R.id.edtPhone);
        mEdtPassword = (AppCompatEditText) findView(R.id.edtPassword);
        mBtnLogin = (AppCompatButton) findView(R.id.btnLogin);
        mTvForgotPassword = (AppCompatTextView) findView(R.id.tvForgotPassword);
        mBtnLogin.setOnClickListener(this);
        mTvForgotPassword.setOnClickListener(this);

        // Each field gets the checker for its type as both focus and text-change listener, so
        // checks run while typing and on leaving the field.
        mEdtPhone.setOnFocusChangeListener(mUserChecker.getCheck(UserCheckUtil.CHECK_PHONE_NUMBER));
        mEdtPassword.setOnFocusChangeListener(mUserChecker.getCheck(UserCheckUtil.CHECK_PASSWORD_POWER));
        mEdtPhone.addTextChangedListener(mUserChecker.getCheck(UserCheckUtil.CHECK_PHONE_NUMBER));
        mEdtPassword.addTextChangedListener(mUserChecker.getCheck(UserCheckUtil.CHECK_PASSWORD_POWER));

        // The saved phone is filled in first, and a phone extra in the intent, set afterwards,
        // overrides it.
        if (getDefaultPref().getString("phone", null) != null) {
            mEdtPhone.setText(getDefaultPref().getString("phone", ""));
        }
        if (getIntent().getStringExtra("phone") != null) {
            mEdtPhone.setText(getIntent().getStringExtra("phone"));
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        Intent intent = null;
        switch (view.getId()) {
            case R.id.btnLogin:
                Utils.hideSoftInput(LoginActivity.this);
                login();
                break;
            case R.id.tvForgotPassword:
                intent = new Intent(LoginActivity.this, ResetPasswordActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    // 登录操作
    private void login() {
         // Only the phone is checked here: it must be 11 digits beginning with 1. The password is
         // sent as typed; its strength is judged only by the field checker that enables the
         // button.
         String phone = mEdtPhone.getText().toString();
         String pass = mEdtPassword.getText().toString();
        if (!TextUtils.isEmpty(phone) && phone.matches("^(1)\\d{10}$")) {
            showProgressDialog("正在登录，请稍候...");
            // Completes asynchronously through the activity's handler; the progress dialog shown
            // above is closed in onHttpResponse.
            HttpRequest.getInstance().login(phone, pass, getHandler());
        } else {
            showToast("请输入正确的手机号");
        }
    }

    @Override
    public void onHttpResponse(int cmd, String json) {
        super.onHttpResponse(cmd, json);
        switch (cmd) {
            case URL.CMD.LOGIN_IN:
                // A null body skips every branch, but the dialog is still hidden at the end of the
                // case.
                if (json != null) {
                    loginResponse = JsonUtil.objectFromJson(json, LoginResponse.class);
                    // Branches are tried in this order: success, wrong account or password, system
                    // error, no network, and then a retry dialog for anything else.
                    if (loginResponse.isSuccess()) {
                        // 保存信息
                        App.token = loginResponse.getAccess_token(); // accessToken
                        App.expires_in = loginResponse.getExpires_in(); // accessToken过期时间
                        App.refresh_token = loginResponse.getRefresh_token(); // accessToken过期后，用来换取新的accessToken
                        App.opendid = loginResponse.getOpenid();
                        // The local issue time is kept beside expires_in. Each value goes both to
                        // App statics for this process and to the default preferences for later
                        // launches.
                        App.token_refreshed_time = System.currentTimeMillis();
                        SharedPreferences.Editor editor = getDefaultPref().edit();
                        editor.putString("token", App.token);
                        editor.putLong("expires_in", App.expires_in);
                        editor.putString("refresh_token", App.refresh_token);
                        editor.putString("openId", App.opendid);
                        editor.putString("phone", mEdtPhone.getText().toString());
                        editor.putLong("token_refreshed_mills", App.token_refreshed_time);
                        // apply() writes to disk in the background, while the in-memory
                        // preferences change at once.
                        editor.apply();
                        GuardManager.getInstance().login(mEdtPhone.getText().toString());

                        showToast("登录成功");

                        // 跳转
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(intent);
                        // MainActivity is started before the collected activities, this one
                        // included, are finished.
                        ActivityCollector.finishAllActivity(); // 关闭登录页面及之前的所有activity
                    }else if(loginResponse.getEcode() == SystemCode.ECODE_ACCOUNT_OR_PASSWD_ERR){

                        hideProgressDialog();
                        showIosAlertDialog(loginResponse.getEmsg(), "确定");
                    }
                    else if (loginResponse.isSystemError()) {
                        hideProgressDialog();
                        showToast("系统错误，请稍后再试");
                    } else if (loginResponse.getEcode() == SystemCode.ECODE_NO_INTERNET) { // 网络不佳
                        hideProgressDialog();
                        showToast("请检查您的网络设置");
                    }else {
                        hideProgressDialog();
                        // super.onClick dismisses the dialog if it was given one through
                        // setDialog; login() then resends with the fields' current text.
                        showIosChoiceDialog("登录失败", "取消", "重试", new DialogClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                super.onClick(v);
                                login();
                            }
                        });
                    }
                }
                // Runs for every LOGIN_IN reply, including success and a null body, so the
                // progress dialog is closed in all of them.
                hideProgressDialog();
                break;

            default:
                break;
        }
    }
}
