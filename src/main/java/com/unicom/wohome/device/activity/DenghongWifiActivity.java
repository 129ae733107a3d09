/*
 * Collects a Wi-Fi SSID and password and hands them to DenghongQrcodeActivity as intent extras.
 * Each onResume refills the SSID field with the current Wi-Fi name, or with a placeholder plus a
 * blocking dialog when Wi-Fi is off. A text watcher on both fields keeps the Next button enabled
 * only while the SSID is non-empty. Pressing Next with an empty password first shows a
 * confirmation popup. A voice prompt starts in init and is released in onDestroy, and the static
 * instance reference is set in onCreate and cleared in onDestroy.
 */
package com.unicom.wohome.device.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beldelix.app.ui.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wohome.R;
import com.unicom.wohome.device.common.WifiTipPop;
import com.unicom.wohome.util.DyUtils;

public class DenghongWifiActivity extends BaseActivity implements View.OnClickListener, TextWatcher {


    private Button btnNext;
    private EditText accountEdt, edtPassword;
    private TextView tv_hidepwd, tv_tip;
    private MediaPlayer mediaPlayer;
    private View btnBack;
    private ImageView backIv, iv_morewifi;

    /**
     * Static handle to the live activity; onDestroy clears it only if it still points at this
     * object, so a newer instance created first is not wiped.
     */
    public static DenghongWifiActivity instance = null;
    /**
     * Sent as the "qrcodeKey" extra only on the empty-password popup path; the direct Next path
     * omits this key.
     */
    private String qrcodeKey = "";
    int wifiType;
    private String securityType = "";//加密类型
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        init();
    }

    @Override
    public int rootViewRes() {
        return R.layout.activity_qihu_auto_wifi_network_config;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String wifiSSID = null;
        // setText fires onTextChanged, so enableConfBtn re-evaluates the Next button after either
        // branch fills the SSID field.
        if (!DyUtils.isWifiEnabled(this)) {
            accountEdt.setText(R.string.unknow_ssid);
            showWifiRequiredDialog();
        } else {
            wifiSSID = DyUtils.getWifiSSID(this);
            accountEdt.setText(wifiSSID);
        }

        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Identity check: if a second instance already replaced the static reference, it must stay
        // in place.
        if (instance == this) {
            instance = null;
        }
        // 停止并释放语音提示
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer.release();

    }

    /**
     * Binds views and wires listeners. R.id.backIv is fetched into both btnBack and backIv, so
     * both calls register this same listener on one view.
     */
    private void init() {

        btnBack = findViewById(R.id.backIv);
        btnNext = (Button) findViewById(R.id.btnNext1);
        accountEdt = (EditText) findViewById(R.id.accountEdt);
        edtPassword = (EditText) findViewById(R.id.edtPassword);
        tv_hidepwd = (TextView) findViewById(R.id.tv_hidepwd);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        backIv = (ImageView) findViewById(R.id.backIv);
        iv_morewifi = (ImageView) findViewById(R.id.iv_morewifi);


        iv_morewifi.setVisibility(View.GONE);//先隐藏
        tv_tip.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        accountEdt.addTextChangedListener(this);
        edtPassword.addTextChangedListener(this);
        tv_hidepwd.setOnClickListener(this);
        backIv.setOnClickListener(this);
        //提示输入wifi密码
        mediaPlayer = MediaPlayer.create(this, R.raw.input_wifi);
        mediaPlayer.start();

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every edit in either the SSID or the password field re-runs the enable check.
        enableConfBtn();

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Only the SSID field decides the button state; the live SSID and password are read but do not
     * affect it. Example: SSID "home" and password "" gives disable=false, so the button is
     * enabled and a tap opens the empty-password popup.
     */
    private void enableConfBtn() {
        String wifiSSID = DyUtils.getWifiSSID(this);

        String SSID_PWD = edtPassword.getText().toString();
        String SSID = accountEdt.getText().toString();

        TextUtils.isEmpty(wifiSSID);
        TextUtils.isEmpty(SSID_PWD);
        // 只有账号为空时禁用，密码为空时点击下一步会弹出确认窗口
        boolean disable = TextUtils.isEmpty(SSID);

        if (disable) {
            btnNext.setBackgroundResource(R.drawable.camera_button_disabled);
        } else {
            btnNext.setBackgroundResource(R.drawable.btncamera_selector);
        }

        if (btnNext != null) {
            btnNext.setEnabled(!disable);
        }
    }

    //初始化密码窗口
    private void initPassword() {
        // Full-screen focusable popup asking whether to continue with no password. The
        // continue-waiting label only dismisses it; the quit label launches DenghongQrcodeActivity
        // with the current fields and then dismisses.
        final PopupWindow window = new PopupWindow(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        View contentView = LayoutInflater.from(DenghongWifiActivity.this).inflate(R.layout.dialog_password, null);
        TextView tv_continuewait = (TextView) contentView.findViewById(R.id.tv_continuewait);
        TextView tv_quit = (TextView) contentView.findViewById(R.id.tv_quit);

        tv_continuewait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        tv_quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent intent = new Intent(DenghongWifiActivity.this, DenghongQrcodeActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("SSID", accountEdt.getText().toString());
                mBundle.putString("SSID_PWD", edtPassword.getText().toString());
                mBundle.putString("qrcodeKey", qrcodeKey);
                mBundle.putString("securityType", securityType);
                intent.putExtras(mBundle);
                startActivity(intent);
                window.dismiss();

            }
        });
        window.setContentView(contentView);
        // A non-null background lets the focusable popup close on outside touches and the back key
        // on older platform versions.
        window.setBackgroundDrawable(new ColorDrawable());
        window.setFocusable(true);
        window.showAtLocation(contentView, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backIv:
                finish();
                break;
            // The check matches only the exact combined text-plus-password flags; any other input
            // type falls to the else branch and is switched back to hidden.
            case R.id.tv_hidepwd:
                /*切换密码显示*/
                if (edtPassword.getInputType() == (InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT)) {
                    //显示
                    edtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    tv_hidepwd.setText("隐藏密码");
                } else {
                    //隐藏
                    tv_hidepwd.setText("显示密码");
                    edtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                break;
            case R.id.btnNext1:
                // An empty password routes through the confirmation popup; otherwise the QR-code
                // screen opens directly with SSID, password and securityType.
                if ("".equals(edtPassword.getText().toString())) {
                    initPassword();
                } else {
                    Intent intent = new Intent(DenghongWifiActivity.this, DenghongQrcodeActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("SSID", accountEdt.getText().toString());
                    mBundle.putString("SSID_PWD", edtPassword.getText().toString());
                    mBundle.putString("securityType", securityType);
                    intent.putExtras(mBundle);
                    startActivity(intent);
                }
                break;
            case R.id.tv_tip:
                initPop();
                break;
        }
    }

    /**
     * Builds the Wi-Fi requirement tip popup sized by the screen width in pixels; the created
     * object is not kept in a field.
     */
    private void initPop() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        WifiTipPop wifiTipPop = new WifiTipPop(DenghongWifiActivity.this, screenWidth, R.layout.cameratorequirement);
    }

    @Override
    public void onHttpResponse(int taskType, String responseString) {
        super.onHttpResponse(taskType, responseString);
       // The progress dialog is hidden for every task type, whatever the response.
       hideProgressDialog();

    }

    /**
     * 提示未打开wifi
     */
    private void showWifiRequiredDialog() {
        // Non-cancelable, so the user must either open system settings or leave the screen.
        // Returning from settings triggers onResume again, which re-checks Wi-Fi.
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.auto_wifi_dialog_title_wifi_required).setMessage(R.string.please_open_wifi_network).setNegativeButton(R.string.auto_wifi_dialog_btn_wifi, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // SDK_INT above 10 (API 11 and later) opens the Wi-Fi settings page directly;
                // older versions get the general settings screen.
                if (Build.VERSION.SDK_INT > 10) {
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                } else {
                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                }

            }
        }).setPositiveButton(R.string.log_out, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // performClick runs onClick for backIv, which calls finish().
                btnBack.performClick();
            }
        }).setCancelable(false).create();
        dialog.show();
    }

}
