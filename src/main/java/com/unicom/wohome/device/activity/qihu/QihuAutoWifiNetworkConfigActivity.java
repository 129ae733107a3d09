/*
 * Collects the Wi-Fi network name and password a camera should join, then passes them with the
 * gateway and device ids to BegintoConnectWifiActivity. Each resume refills the name field from
 * the phone's current Wi-Fi; if Wi-Fi is off, it shows a placeholder and a dialog that leads to
 * settings or out of the screen. Edits to either field re-run enableConfBtn, so the next button is
 * enabled only while the name field holds text. Tapping next with an empty password first opens a
 * confirmation popup. A voice prompt plays from creation until onDestroy releases it.
 */
package com.unicom.wohome.device.activity.qihu;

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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beldelix.app.ui.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wohome.R;
import com.unicom.wohome.device.activity.BegintoConnectWifiActivity;
import com.unicom.wohome.device.common.WifiTipPop;
import com.unicom.wohome.util.DyUtils;

public class QihuAutoWifiNetworkConfigActivity extends BaseActivity implements
        View.OnClickListener, TextWatcher {

    private String hgId = "";
    /**
     * Filled from the launching intent in init and forwarded unchanged to the next screen; it
     * becomes null if that extra is absent.
     */
    private String device_id = "";

    private EditText accountEdt;
    private Button btnNext;
    private String dev_id;
    private EditText edtPassword;//密码框
    private TextView tv_hidepwd;
    private TextView tv_tip;
    private View btnBack;
    /**
     * Created and started in init and held until onDestroy, which stops it if still playing and
     * then releases it; it must not be touched after that.
     */
    private MediaPlayer mediaPlayer;
    int wifiType;

    @Override
    public int rootViewRes() {
        return R.layout.activity_qihu_auto_wifi_network_config;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();

    }

    private void init() {
        hgId = getIntent().getStringExtra("hgId");
        device_id = getIntent().getStringExtra("device_id");
        btnBack = findViewById(R.id.backIv);
        btnNext = (Button) findViewById(R.id.btnNext1);
        accountEdt = (EditText) findViewById(R.id.accountEdt);
        edtPassword = (EditText) this.findViewById(R.id.edtPassword);
        tv_hidepwd = (TextView) this.findViewById(R.id.tv_hidepwd);
        tv_tip = (TextView) this.findViewById(R.id.tv_tip);
        tv_tip.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        // Both fields share this activity's TextWatcher, so an edit in either one reaches
        // onTextChanged and re-evaluates the next button.
        accountEdt.addTextChangedListener(this);
        edtPassword.addTextChangedListener(this);

        tv_hidepwd.setOnClickListener(this);

        // MediaPlayer.create returns an already prepared player, which is why start can follow
        // directly.
        mediaPlayer = MediaPlayer.create(this, R.raw.input_wifi);
        mediaPlayer.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the Wi-Fi settings screen opened by the
        // dialog, so a network joined there shows up here. Setting the text also fires the
        // watcher, which refreshes the button state.
        if (!DyUtils.isWifiEnabled(this)) {
            accountEdt.setText(R.string.unknow_ssid);
            showWifiRequiredDialog();
        } else {
            accountEdt.setText(DyUtils.getWifiSSID(this));
        }
        // Page tracking started here is ended in onPause, keeping the analytics calls paired per
        // visible period.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer.release();
    }

    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    /**
     * Called for both fields on every edit; the change positions are ignored and the button state
     * is recomputed from the current contents.
     */
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        enableConfBtn();
    }

    public void afterTextChanged(Editable arg0) {
    }

    /**
     * Example: while the name field shows the placeholder set in onResume, it is non-empty, so the
     * button stays enabled; if the user clears it by hand, the disabled drawable is applied and
     * the button is disabled.
     */
    private void enableConfBtn() {
        boolean isSSIDEmpty = TextUtils.isEmpty(DyUtils.getWifiSSID(this));
        boolean isPwdEmpty = TextUtils.isEmpty(edtPassword.getText().toString());
        boolean isAcEmpty = TextUtils.isEmpty(accountEdt.getText().toString());
        // Only the account field gates the button; an empty password is confirmed by a popup
        if (isAcEmpty) {
            btnNext.setBackgroundResource(R.drawable.camera_button_disabled);
        } else {
            btnNext.setBackgroundResource(R.drawable.btncamera_selector);
        }

        if (btnNext != null) {
            btnNext.setEnabled(!isAcEmpty);
        }
    }


    /**
     * Full-screen popup shown when next is tapped with an empty password. Continue only dismisses
     * it so the user can type a password; quit starts the next screen with the same extras as the
     * non-empty branch of onClick, the password being an empty string.
     */
    private void initPassword() {
        final PopupWindow window = new PopupWindow(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_password, null);
        TextView tv_continuewait = (TextView) view.findViewById(R.id.tv_continuewait);
        TextView tv_quit = (TextView) view.findViewById(R.id.tv_quit);
        tv_continuewait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                window.dismiss();
            }
        });
        tv_quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(QihuAutoWifiNetworkConfigActivity.this, BegintoConnectWifiActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("SSID", accountEdt.getText().toString());
                mBundle.putString("SSID_PWD", edtPassword.getText().toString());
                // Read again from the launching intent rather than from hgId, which init filled
                // from the same extra.
                mBundle.putString("hgId", getIntent().getStringExtra("hgId"));
                mBundle.putString("device_id", device_id);
                intent.putExtras(mBundle);
                startActivity(intent);
            }
        });

        window.setContentView(view);
        window.setBackgroundDrawable(new ColorDrawable());
        // Making the popup focusable lets it take key events such as back while it is shown.
        window.setFocusable(true);

        // btnNext only supplies the window to attach to; the popup is centered on the screen with
        // no offset.
        window.showAtLocation(btnNext, Gravity.CENTER, 0, 0);

    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backIv:
                finish();
                break;

            case R.id.tv_hidepwd:
                // Only the exact combination of text class and password variation counts as
                // hidden. Any other input type, including one carrying extra flags from the
                // layout, falls to the else branch and is switched to hidden.
                if (edtPassword.getInputType() == (InputType.TYPE_CLASS_TEXT |
                        InputType.TYPE_TEXT_VARIATION_PASSWORD)) {//隐藏密码
                    edtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);// 显示密码
                    tv_hidepwd.setText("隐藏密码");
                } else {
                    tv_hidepwd.setText("显示密码");
                    edtPassword.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_PASSWORD);//隐藏密码
                }
                break;

            case R.id.btnNext1:
                // Only an exactly empty string triggers the confirmation popup; a password made of
                // spaces is passed on as typed.
                if ("".equals(edtPassword.getText().toString())) {
                    initPassword();
                } else {
                    Intent intent = new Intent(this, BegintoConnectWifiActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("SSID", accountEdt.getText().toString());
                    mBundle.putString("SSID_PWD", edtPassword.getText().toString());
                    mBundle.putString("hgId", getIntent().getStringExtra("hgId"));
                    mBundle.putString("device_id", device_id);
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
     * Measures the screen width in pixels and hands it with the tip layout to WifiTipPop; the
     * created object is not kept here.
     */
    private void initPop() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        new WifiTipPop(this, screenWidth, R.layout.cameratorequirement);
    }

    @Override
    public void onHttpResponse(int cmd, String result) {
        super.onHttpResponse(cmd, result);
        hideProgressDialog();
    }

    /**
     * 显示缺少wifi的提示
     */
    private void showWifiRequiredDialog() {
        // Not cancelable, so the user must choose: open settings and come back, which makes
        // onResume re-check Wi-Fi, or leave through btnBack's click handler, which finishes the
        // activity.
        AlertDialog mDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.auto_wifi_dialog_title_wifi_required)
                .setMessage(R.string.please_open_wifi_network)
                .setNegativeButton(R.string.auto_wifi_dialog_btn_wifi, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // API levels above 10 open the Wi-Fi settings page directly; lower levels
                        // fall back to the general settings screen.
                        if (Build.VERSION.SDK_INT > 10) {
                            startActivity(new Intent(
                                    Settings.ACTION_WIFI_SETTINGS));
                        } else {
                            startActivity(new Intent(
                                    Settings.ACTION_SETTINGS));
                        }
                    }
                })
                .setPositiveButton(R.string.log_out, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        btnBack.performClick();
                    }
                })
                .setCancelable(false)
                .create();
        mDialog.show();
    }


}
