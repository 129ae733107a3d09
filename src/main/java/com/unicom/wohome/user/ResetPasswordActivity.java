/*
 * Runs the password-reset screen: the user enters a phone, requests a code, and submits the new
 * password twice along with that code. UserCheckUtil checks the phone field while typing and
 * toggles the code button, and getSecurityCode checks the format again before sending the "find"
 * code request. Replies arrive in onHttpResponse. A code reply starts a 90-second countdown,
 * driven by a Timer and a main-thread Handler that share num. A password reply shows a dialog
 * whose action depends on the forForgot extra read in onCreate.
 */
package com.unicom.wohome.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.common.app.net.response.ResponseBean;
import com.common.app.net.response.SystemCode;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldelix.app.net.HttpRequest;
import com.beldelix.app.net.URL;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.JsonUtil;
import com.beldelix.app.util.Utils;
import com.unicom.wohome.R;
import com.unicom.wohome.ui.dialoglikeios.DialogClickListener;

import java.util.Timer;
import java.util.TimerTask;

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Built in initView on the onCreate thread; handles the countdown tick 291 posted by the
     * timer.
     */
    private Handler handler;

    private TextView mTvTitle;
    private AppCompatEditText mEdtPhone;
    private AppCompatEditText mEdtSecurityCode;
    private AppCompatEditText mEdtNewPassword;
    private AppCompatEditText mEdtRepeatPassword;
    private AppCompatButton mBtnGetSecurityCode;
    private AppCompatButton mBtnResetPassword;
    /**
     * mPhone, mSecurityCode and mRepeatPassword hold the last values that getSecurityCode or
     * alertPassword read from the fields.
     */
    private String mPhone;
    private String mSecurityCode;
    private String mRepeatPassword;

    private Timer timer;
    /**
     * Remaining seconds; decremented on the timer thread and read by handler.
     */
    int num;

    @Override
    public int rootViewRes() {
        return R.layout.activity_rest_password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // A missing extra counts as false, so the success dialog then leads back to login instead
        // of just closing this screen.
        boolean isForgot = getIntent().getBooleanExtra("forForgot", false);
        if (isForgot) {
            forForgot = true;
        } else {
            forForgot = false;
        }
    }

    /**
     * Chooses the success dialog in onHttpResponse: true closes this screen, false opens
     * LoginActivity.
     */
    boolean forForgot;

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        // Only countdown messages are removed; the timer is cancelled first so that no new tick is
        // posted.
        handler.removeMessages(291);
        super.onDestroy();
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.title);
        mEdtPhone = (AppCompatEditText) findView(R.id.edtPhone);
        mEdtSecurityCode = (AppCompatEditText) findView(R.id.edtSecurity);
        mEdtNewPassword = (AppCompatEditText) findView(R.id.edtPassword);
        mEdtRepeatPassword = (AppCompatEditText) findView(R.id.edtRepeatPassword);
        mBtnGetSecurityCode = (AppCompatButton) findView(R.id.btnGetSecurityCode);
        mBtnResetPassword = (AppCompatButton) findView(R.id.btnResetPassword);

        mBtnGetSecurityCode.setOnClickListener(this);
        mBtnResetPassword.setOnClickListener(this);

        // Only the phone gets a text-change check; the new password is checked on focus change
        // only.
        mEdtPhone.setOnFocusChangeListener(mUserChecker.getCheck(UserCheckUtil.CHECK_PHONE_NUMBER));
        mEdtNewPassword.setOnFocusChangeListener(mUserChecker.getCheck(UserCheckUtil.CHECK_PASSWORD_POWER));
        mEdtPhone.addTextChangedListener(mUserChecker.getCheck(UserCheckUtil.CHECK_PHONE_NUMBER));


        // On tick 291 the button shows the seconds left. At num 0 or below, the button is
        // re-enabled and the timer cancelled.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 291) {
                    if (num <= 0) {
                        mBtnGetSecurityCode.setEnabled(true);
                        mBtnGetSecurityCode.setText("获取验证码");
                        timer.cancel();
                    } else {
                        mBtnGetSecurityCode.setText(getString(R.string.get_security_timer, num));
                    }
                }
            }
        };
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.btnGetSecurityCode://验证码
                getSecurityCode();
                break;
            case R.id.btnResetPassword://修改密码
                alertPassword();
                break;
        }
    }

    private void alertPassword() {
        Utils.hideSoftInput(this);

        mPhone = mEdtPhone.getText().toString();
        mSecurityCode = mEdtSecurityCode.getText().toString();
        String mNewPassword = mEdtNewPassword.getText().toString();
        mRepeatPassword = mEdtRepeatPassword.getText().toString();
        // Checks run in this order: phone and both passwords present, new password matching
        // UserCheckUtil.REG_PASSWORD, then both entries equal. The code field is not checked for
        // presence here.
        if (TextUtils.isEmpty(mPhone) || TextUtils.isEmpty(mNewPassword) || TextUtils.isEmpty(mRepeatPassword)) {
            showToast("请将内容输入完整");
        } else if (!mNewPassword.matches(UserCheckUtil.REG_PASSWORD)) {
            showToast("请按要求输入密码");
        } else if (!mNewPassword.equals(mRepeatPassword)) {
            showToast("两次输入的密码不匹配");
        } else {
            // mRepeatPassword is sent; after the check above it equals the new password.
            HttpRequest.getInstance().alterPassword(mPhone, mSecurityCode, mRepeatPassword, getHandler());
            showProgressDialog("正在修改密码，请稍候...");//正在修改修改密码，请稍候
        }
    }

    private void getSecurityCode() {
        mPhone = mEdtPhone.getText().toString();

        // An empty phone only shows a toast; a wrongly shaped one, such as 10 digits or a first
        // digit other than 1, also clears the field.
        if (TextUtils.isEmpty(mPhone)) {
            showToast("请输入手机号");
        } else if (!mPhone.matches("^(1)\\d{10}$")) {
            showToast("请输入正确的手机号");
            mEdtPhone.setText("");
        } else {
            //获取验证码
            HttpRequest.getInstance().createVCode("find", mPhone, getHandler());
        }
    }

    @Override
    public void onHttpResponse(int cmd, String json) {
        super.onHttpResponse(cmd, json);
        hideProgressDialog();
        ResponseBean responseBean;
        // Replies with null json are ignored, so the inner null checks always pass.
        if (json != null) {
            switch (cmd) {
                case URL.CMD.CREATE_V_CODE://验证码
                    if (json != null) {
                        responseBean = JsonUtil.objectFromJson(json,
                                ResponseBean.class);
                        // Success starts the countdown. Otherwise a system error, then an unknown
                        // account, then a non-empty server message decides the dialog, and
                        // anything else is silent.
                        if (responseBean.isSuccess()) {
                            showToast("获取验证码成功");
                            setGetVCodeTvUnEnable();
                        } else if (responseBean.isSystemError()) {
                            showIosAlertDialog("系统繁忙", "确定");
                        } else if (responseBean.getEcode() == SystemCode.ECODE_ACCOUNT_NOT_EXIXT) {
                            showIosAlertDialog("帐号不存在", "确定");
                        } else if (!TextUtils.isEmpty(responseBean.getEmsg())) {
                            showIosAlertDialog(responseBean.getEmsg(), "确定");
                        }
                    }
                    break;
                case URL.CMD.ALERT_PASSWORD:
                    hideProgressDialog();
                    if (json != null) {
                        responseBean = JsonUtil.objectFromJson(json, ResponseBean.class);
                        if (responseBean.isSuccess()) {
                            String hintStr = "密码重置成功";
                            //因忘记密码而进行重设密码操作，设置确定按钮仅是退出此界面
                            if (forForgot) {
                                showIosOneChoiceDialog(hintStr, "确定", new DialogClickListener() {
                                    @Override
                                    @Instrumented
                                    public void onClick(View view) {
                                        VdsAgent.onClick(this, view);
                                        super.onClick(view);
                                        finish();
                                    }
                                });
                            } else {
                                // Otherwise the user is sent to LoginActivity;
                                // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing
                                // LoginActivity in the task.
                                showIosOneChoiceDialog(hintStr, "重新登录", new DialogClickListener() {
                                    @Override
                                    @Instrumented
                                    public void onClick(View view) {
                                        VdsAgent.onClick(this, view);
                                        super.onClick(view);
                                        //回到登陆界面
                                        Intent logIntent = new Intent(ResetPasswordActivity.this, LoginActivity.class);
                                        logIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(logIntent);
                                    }
                                });
                            }
                        } else if (!TextUtils.isEmpty(responseBean.getEmsg())) {
                            showIosAlertDialog(responseBean.getEmsg(), "确定");
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Guarded by the button state so that a second success reply does not start another timer; the
     * first tick runs at once and makes num 89.
     */
    private void setGetVCodeTvUnEnable() {
        if (mBtnGetSecurityCode.isEnabled()) {
            mBtnGetSecurityCode.setEnabled(false);
            num = 90;
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    num--;
                    handler.sendEmptyMessage(291);
                }
            }, 0, 1000);
        }

    }

    /**
     * Unlike the sign-up screen, the code button follows ERROR_CODE_PHONE_OK, so a valid phone
     * alone enables it.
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
                case UserCheckUtil.ERROR_CODE_PHONE_OK:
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
     * Must stay after mOnCheckResult, because instance fields initialize in textual order; the
     * checker is first used in initView.
     */
    private UserCheckUtil.MyUserChecker mUserChecker = new UserCheckUtil.MyUserChecker(mOnCheckResult);
}
