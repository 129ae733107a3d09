/*
 * Collects the Wi-Fi name and password the socket should join and passes them, with the gateway
 * address, to BolianConnecting. Each onResume checks that Wi-Fi is on and connected. If it is not,
 * the screen shows the unknown-SSID text and a dialog leading to system settings; otherwise it
 * fills the SSID field and, if the password field is empty, a preset password. A
 * connectivity-change receiver, registered once and removed in onDestroy, refreshes the SSID field
 * when the network changes. Typing in either field calls enableConfBtn, which captures ssid and
 * pass for the next-button intent and enables the button.
 */
package com.unicom.wohome.device.activity.broadlink;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldelix.app.ui.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wohome.R;

public class BolianWifiActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private Button btnNext;
    private EditText accountEdt;
    private EditText edtPassword;
    private ImageView backIv;

    /**
     * Set only in enableConfBtn. setText on the fields also fires the TextWatcher attached in
     * init, so filling them in onResume updates these values too.
     */
    private String ssid;
    private String pass;

    /**
     * Reassigned in every onCreate and cleared in onDestroy, so it refers to the live instance.
     */
    public static BolianWifiActivity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before init so code elsewhere can reach this screen as soon as it exists; onDestroy
        // clears it only if it still points here.
        instance = this;
        init();
    }

    private void init() {
        btnNext = (Button) findViewById(R.id.btnNext1);
        accountEdt = (EditText) findViewById(R.id.accountEdt);
        edtPassword = (EditText) findViewById(R.id.edtPassword);
        backIv = (ImageView) findViewById(R.id.backIv);

        btnNext.setOnClickListener(this);
        accountEdt.addTextChangedListener(this);
        edtPassword.addTextChangedListener(this);
        backIv.setOnClickListener(this);
        findViewById(R.id.img_iv).setOnClickListener(this);
    }

    @Override
    public int rootViewRes() {
        return R.layout.activity_bolianwifi;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.backIv:
                finish();
                break;
            case R.id.btnNext1:
                Intent intent = new Intent(BolianWifiActivity.this, BolianConnecting.class);
                intent.putExtra(BolianConnecting.EXT_SSID, ssid);
                intent.putExtra(BolianConnecting.EXT_PASS, pass);
                // The gateway is read at click time from the current DHCP lease, not cached.
                intent.putExtra(BolianConnecting.EXT_GATEWAY, getGateWay());

                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private WifiBroadcastReceiver wifiBroadcastReceiver;

    @Override
    protected void onResume() {
        super.onResume();
        if (!isWifiEnabled(this)) {
            accountEdt.setText(R.string.unknow_ssid);
            showWifiRequiredDialog();
        } else {
            accountEdt.setText(getWifiSSID(this));
            // The preset fills only an empty field, so a password the user typed survives
            // returning to this screen.
            if (TextUtils.isEmpty(edtPassword.getText()))
                edtPassword.setText("Qwer1234");
        }
        // Registered on the first resume and kept through onPause; it is removed only in
        // onDestroy.
        registerBroadcastReceiver();

        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    /**
     * An enabled Wi-Fi radio is not enough; the Wi-Fi network must also be connected. Any other
     * radio state returns false.
     */
    public boolean isWifiEnabled(Context myContext) {
        WifiManager wifiMgr = (WifiManager) myContext
                .getSystemService(android.content.Context.WIFI_SERVICE);
        if (wifiMgr.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
            ConnectivityManager con = (ConnectivityManager) myContext
                    .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifi = con
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            return wifi.isConnected();
        }
        return false;
    }

    class WifiBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (isWifiEnabled(BolianWifiActivity.this))
                initWiFiSSIDView();
        }

    }

    private void registerBroadcastReceiver() {
        if (wifiBroadcastReceiver == null) {
            wifiBroadcastReceiver = new WifiBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter(
                    "android.net.conn.CONNECTIVITY_CHANGE");// 监听网络变化
            registerReceiver(wifiBroadcastReceiver, intentFilter);
        }
    }

    /**
     * Clearing the field lets registerBroadcastReceiver register again later and keeps a second
     * call from unregistering twice.
     */
    public void unregisterReceiver() {
        if (wifiBroadcastReceiver != null) {
            unregisterReceiver(wifiBroadcastReceiver);
            wifiBroadcastReceiver = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
        if (instance == this) {
            instance = null;
        }
    }

    public void initWiFiSSIDView() {

        WifiManager wifi = (WifiManager) getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        String s = info.toString();

        String curSsidstr = info.getSSID();
        String ssid = curSsidstr;

        // Strips surrounding quotes, e.g. "\"HomeNet\"" becomes HomeNet. An unquoted name is kept
        // as is, and so is one that starts but does not end with a quote.
        if (!curSsidstr.startsWith("\"")) {
            ssid = curSsidstr;
        } else if (curSsidstr.startsWith("\"") && curSsidstr.endsWith("\"")) {
            ssid = curSsidstr.substring(1, curSsidstr.length() - 1);
        }
        // The field is overwritten only while still connected with a non-empty name, so a late
        // broadcast after a disconnect leaves it alone.
        if (isWifiEnabled(this) && !TextUtils.isEmpty(ssid)) {
            accountEdt.setText(ssid);
            if (TextUtils.isEmpty(edtPassword.getText()))
                edtPassword.setText("Qwer1234");
        }
    }

    private String getGateWay() {

        WifiManager wifiManager = (WifiManager) getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);

        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();

        // formatIpAddress reads the int low byte first, e.g. 0x0101A8C0 becomes 192.168.1.1.
        return Formatter.formatIpAddress(dhcpInfo.gateway);
    }

    private void showWifiRequiredDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.auto_wifi_dialog_title_wifi_required)
                .setMessage(R.string.please_open_wifi_network)
                .setNegativeButton(R.string.auto_wifi_dialog_btn_wifi,
                    new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                            VdsAgent.onClick(this, dialog, whichButton);
                            dialog.dismiss();

                            // API 11 and later opens the Wi-Fi settings page directly; older
                            // versions open the general settings page.
                            if (Build.VERSION.SDK_INT > 10) {
                                startActivity(new Intent(
                                        Settings.ACTION_WIFI_SETTINGS));
                            } else {
                                startActivity(new Intent(
                                        Settings.ACTION_SETTINGS));
                            }
                        }
                    })
                .setPositiveButton(R.string.log_out,
                    new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            VdsAgent.onClick(this, dialog, which);
                            dialog.dismiss();
                        }
                    })
                .setCancelable(false).create();
        VdsAgent.showDialog(dialog);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        enableConfBtn();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void enableConfBtn() {

        // The SSID comes from the connected network, not from the account field, so edits to that
        // field change only the button state, not what is sent.
        ssid = getWifiSSID(this);
        pass = edtPassword.getText().toString();
        String account = accountEdt.getText().toString();

        // only the account field decides whether the button is enabled
        boolean disable = TextUtils.isEmpty(account);
        if (disable) {
            btnNext.setBackgroundResource(R.drawable.camera_button_disabled);
        } else {
            btnNext.setBackgroundResource(R.drawable.btncamera_selector);
        }
        if (btnNext != null) {
            btnNext.setEnabled(!disable);
        }
    }

    private String getWifiSSID(Context context) {

        String ssid = null;

        WifiManager wifiMgr = (WifiManager) getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);

        wifiMgr.getWifiState();

        WifiInfo info = wifiMgr.getConnectionInfo();
        if (info != null) {
            ssid = info.getSSID();
        }

        // Quotes are stripped only on API 17 and later, where getSSID wraps names in quotes.
        if (Build.VERSION.SDK_INT >= 17 && ssid.startsWith("\"")
                && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }

        return ssid;
    }

}
