/*
 * Collects the Wi-Fi name and password a camera should join and hands them, together with the
 * device_id and security_code extras, to ConnectingLechangeActivity. Each onResume refills the
 * SSID field from the current Wi-Fi connection. When Wi-Fi is off or not connected, it puts a
 * placeholder there instead and shows a blocking dialog that leads to system settings or closes
 * the screen. Edits to either field re-evaluate the Next button, which is enabled whenever the
 * SSID field is non-empty. An empty password opens a confirmation popup instead of moving on, and
 * that popup's quit option proceeds anyway with the empty password. A voice prompt plays once at
 * start, and its player is released in onDestroy.
 */
package com.unicom.wohome.device.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldelix.app.ui.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wohome.R;

/**
 * add the devices of lechange
 * 
 *
 */
public class AddLechangecamera extends BaseActivity implements View.OnClickListener,
        TextWatcher
{
    /**
     * Static handle set in onCreate to the most recently created instance. onDestroy clears it
     * when it still points at the destroyed instance.
     */
    public static AddLechangecamera instance = null;
    private View btnBack;
    private Button btnNext;
    private EditText accountEdt, edtPassword;
    private MediaPlayer mediaPlayer;
    /**
     * Starts as an empty string, but init replaces it with the extra, which is null when the extra
     * is absent.
     */
    private String device_id = "";
    private String dev_id;
    private String security_code;
    private TextView tv_hidepwd;
    int wifiType;
    private TextView tv_tip;
    private View view_line;
    private ImageView backIv;

    @Override
    public int rootViewRes()
    {
        return R.layout.activity_qihu_auto_wifi_network_config;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	
        super.onCreate(savedInstanceState);

        instance = this;

        // 页面初始化
        init();
    }
    @Override
    protected void onPause()
    {
        super.onPause();
        // Pairs with the page-start and resume calls in onResume; the page is keyed by the simple
        // class name.
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Checked on every resume, not only at creation, so coming back from the Wi-Fi settings
        // screen refreshes the SSID. setText fires onTextChanged, which updates the Next button.
        if (isWifiEnabled(this))
        {
            accountEdt.setText(getWifiSSID(this));
        }
        else
        {
            accountEdt.setText(R.string.unknow_ssid);
            // The dialog cannot be cancelled, so the user must either open settings or leave the
            // screen.
            showWifiRequiredDialog();
        }
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    private void init()
    {
        device_id = getIntent().getStringExtra("device_id");
        security_code = getIntent().getStringExtra("security_code");
        // btnBack and backIv below look up the same id, so both name one view;
        // showWifiRequiredDialog clicks it through btnBack.
        btnBack = findViewById(R.id.backIv);
        btnNext = (Button) this
                .findViewById(R.id.btnNext1);
        accountEdt = (EditText) findViewById(R.id.accountEdt);
        edtPassword = (EditText) this.findViewById(R.id.edtPassword);
        tv_hidepwd = (TextView) this.findViewById(R.id.tv_hidepwd);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        backIv = (ImageView) findViewById(R.id.backIv);
        view_line = findViewById(R.id.view_line);
        tv_tip.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        accountEdt.addTextChangedListener(this);
        edtPassword.addTextChangedListener(this);
        tv_hidepwd.setOnClickListener(this);
        backIv.setOnClickListener(this);
        tv_tip.setVisibility(View.INVISIBLE);
        view_line.setVisibility(View.INVISIBLE);

        // MediaPlayer.create returns an already prepared player, so start can be called directly;
        // the player lives until onDestroy releases it.
        mediaPlayer = MediaPlayer.create(this, R.raw.input_wifi);
        mediaPlayer.start();// 默认需要播放一次
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Stops the player only while it is playing, then releases it in every case so the native
        // player is freed.
        if (mediaPlayer.isPlaying())
        {
            mediaPlayer.stop();
        }
        mediaPlayer.release();
        if (instance == this)
        {
            instance = null;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // 点亮按钮
        enableConfBtn();
    }

    @Override
    public void afterTextChanged(Editable s)
    {

    }

    /**
     * 使能wifi链接按钮：wifi名不为空即可
     */
    private void enableConfBtn()
    {
        String wifiName = getWifiSSID(this);
        String password = edtPassword.getText().toString();
        String ssid = accountEdt.getText().toString();
        TextUtils.isEmpty(wifiName);
        TextUtils.isEmpty(password);

        // 设置按钮的状态
        boolean enable = !TextUtils.isEmpty(ssid);
        if (!enable)
        {
            btnNext.setBackgroundResource(R.drawable.camera_button_disabled);
        }
        else
        {
            btnNext.setBackgroundResource(R.drawable.btncamera_selector);
        }

        if (btnNext != null)
        {
            btnNext.setEnabled(enable);
        }
    }

    private void initPassword()
    {
        // Full-screen popup asking whether to continue without a password; it is a local variable,
        // so each tap on Next with an empty password builds a new one.
        final PopupWindow window = new PopupWindow(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_password,
                null);
        TextView tv_continuewait = (TextView) view
                .findViewById(R.id.tv_continuewait);
        TextView tv_quit = (TextView) view.findViewById(R.id.tv_quit);
        tv_continuewait.setOnClickListener(new View.OnClickListener()
        {
            @Override
            @Instrumented
            public void onClick(View v)
            {
                VdsAgent.onClick(this, v);
                // Continue-wait only closes the popup, so the user can go back and type a
                // password.
                window.dismiss();
            }
        });
        tv_quit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            @Instrumented
            public void onClick(View v)
            {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(AddLechangecamera.this,
                        ConnectingLechangeActivity.class);

                // Uses the same keys as onClick's btnNext1 branch, here with an empty SSID_PWD.
                final Bundle mBundle = new Bundle();
                mBundle.putString("SSID", accountEdt.getText().toString());
                mBundle.putString("SSID_PWD", edtPassword.getText().toString());
                mBundle.putString("device_id", device_id);
                mBundle.putString("security_code", security_code);
                intent.putExtras(mBundle);
                window.dismiss();
                startActivity(intent);

            }
        });
        window.setContentView(view);
        window.setBackgroundDrawable(new ColorDrawable());
        window.setFocusable(true);
        VdsAgent.showAtLocation(window, view, Gravity.CENTER, 0, 0);
    }

    @Override
    @Instrumented
    public void onClick(View v)
    {
        VdsAgent.onClick(this, v);
        switch (v.getId())
        {
            case R.id.backIv:
                finish();
                break;
            case R.id.tv_hidepwd:
                // Tests for the exact text-plus-password combination. Any other input type,
                // including whatever the layout set first, falls to else and switches to hidden
                // password. So the first tap hides the password unless the field starts as exactly
                // that combination.
                if (edtPassword.getInputType() == (InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD))
                {
                    // Sets the visible-password variation of TYPE_CLASS_TEXT, so the next tap
                    // fails the equality above.
                    edtPassword.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    tv_hidepwd.setText("\u9690\u85cf\u5bc6\u7801");
                }
                else
                {
                    tv_hidepwd.setText("\u663e\u793a\u5bc6\u7801");
                    edtPassword.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                break;
            case R.id.btnNext1:

                // An empty password goes through the confirmation popup. Anything else, including
                // a password of spaces only, starts the connection screen at once.
                if ("".equals(edtPassword.getText().toString()))
                {
                    initPassword();
                }
                else
                {

                    /**
                     * next step, config wifi
                     */

                    Intent intent = new Intent(AddLechangecamera.this,
                            ConnectingLechangeActivity.class);

                    final Bundle mBundle = new Bundle();
                    mBundle.putString("SSID", accountEdt.getText().toString());
                    mBundle.putString("SSID_PWD",
                            edtPassword.getText().toString());
                    mBundle.putString("device_id", device_id);
                    mBundle.putString("security_code", security_code);
                    intent.putExtras(mBundle);
                    startActivity(intent);
                }

                break;
            case R.id.tv_tip:
                initPop();
                break;
            default:
                break;
        }

    }

    /**
     * Popup as wide as the display's pixel width and as tall as its parent, with a close icon that
     * only dismisses it.
     */
    private void initPop()
    {
        DisplayMetrics d = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(d);
        int displayWidth = d.widthPixels;
        final PopupWindow window = new PopupWindow(displayWidth,
                WindowManager.LayoutParams.FILL_PARENT);

        View view = LayoutInflater.from(this).inflate(
                R.layout.cameratorequirement, null);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            @Instrumented
            public void onClick(View v)
            {
                VdsAgent.onClick(this, v);
                window.dismiss();
            }
        });
        window.setContentView(view);
        window.setBackgroundDrawable(new ColorDrawable());
        window.setFocusable(true);
        VdsAgent.showAtLocation(window, view, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onHttpResponse(int iResultCode, String strResultJson)
    {
        super.onHttpResponse(iResultCode, strResultJson);
        // Passes the result to BaseActivity first, then hides the progress dialog whatever the
        // result code.
        hideProgressDialog();
    }

    /**
     * Reads the SSID through the application context's WifiManager. From API 17, the SSID comes
     * back wrapped in double quotes when it decodes as UTF-8, so the quotes are stripped: a quoted
     * Home becomes Home.
     */
    private String getWifiSSID(Context context)
    {
        WifiManager wifimanager = (WifiManager) getApplicationContext()
                .getSystemService(WIFI_SERVICE);
        int wifiState = wifimanager.getWifiState();
        WifiInfo wifiInfo = wifimanager.getConnectionInfo();

        String ssid = wifiInfo != null ? wifiInfo.getSSID() : null;
        if (Build.VERSION.SDK_INT >= 17)
        {
            if (ssid.startsWith("\"") && ssid.endsWith("\""))
                ssid = ssid.substring(1, ssid.length() - 1);
        }

        return ssid;
    }

    /*
     * 判断本地是否已经打开WIFI连接，并返回相应的值
     */
    public boolean isWifiEnabled(Context myContext)
    {
        // Returns true only when the Wi-Fi radio is enabled and the Wi-Fi network is connected;
        // enabled but not joined, or still enabling, both give false.
        boolean bRet = false;
        WifiManager wifiManager = (WifiManager) myContext
                .getSystemService(WIFI_SERVICE);
        int wifiState = wifiManager.getWifiState();
        if (wifiState == WifiManager.WIFI_STATE_ENABLED)
        {
            ConnectivityManager connectManager = (ConnectivityManager) myContext
                    .getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo.isConnected())
            {
                bRet = true;
            }
        }
        return bRet;
    }

    /**
     * Blocking dialog shown from onResume while Wi-Fi is not usable; it offers the settings screen
     * or leaving.
     */
    private void showWifiRequiredDialog()
    {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.auto_wifi_dialog_title_wifi_required)
                .setMessage(R.string.please_open_wifi_network)
                .setNegativeButton(R.string.auto_wifi_dialog_btn_wifi,
                        new DialogInterface.OnClickListener()
                        {

                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog,
                                    int whichButton)
                            {
                                VdsAgent.onClick(this, dialog, whichButton);
                                dialog.dismiss();
                                // API levels above 10 open the Wi-Fi settings page directly, and
                                // older ones fall back to the general settings screen. Coming back
                                // runs onResume, which checks Wi-Fi again.
                                if (Build.VERSION.SDK_INT > 10)
                                {
                                    startActivity(new Intent(
                                            Settings.ACTION_WIFI_SETTINGS));
                                }
                                else
                                {
                                    startActivity(new Intent(
                                            Settings.ACTION_SETTINGS));
                                }
                            }
                        })
                .setPositiveButton(R.string.log_out,
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog,
                                    int which)
                            {
                                VdsAgent.onClick(this, dialog, which);
                                dialog.dismiss();
                                // Goes through the back view's click, so onClick's backIv case
                                // finishes the activity.
                                btnBack.performClick();
                            }
                        }).setCancelable(false).create();
        VdsAgent.showDialog(dialog);
    }

}
