/*
 * Lists the Wi-Fi networks a camera can see and sends the chosen network's credentials to that
 * camera. The camera is looked up from the "camerainfo" extra, and its list is loaded on a
 * background task into wifiAccountList, which backs the adapter. Tapping a row opens a password
 * popup for that entry. The footer row opens DenghongOtherWifiActivity, whose result (request 1,
 * result 1) supplies a manual SSID and password. Both paths end in sendwifiAccount, which on
 * success dismisses the latest popup held in window and returns to MainActivity.
 */
package com.unicom.wohome.device.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.arcsoft.closeli.Closeli;
import com.beldelix.app.ui.BaseActivity;
import com.unicom.wohome.R;
import com.unicom.wohome.device.adapter.DenghongWifiAdapter;
import com.unicom.wohome.device.bean.DenghongWifiinfo;
import com.unicom.wohome.device.common.CameraListManager;
import com.unicom.wohome.main.MainActivity;
import com.v2.clsdk.AsyncTask;
import com.v2.clsdk.model.CameraInfo;
import com.v2.clsdk.model.WifiAccountInfo;
import com.v2.clsdk.wifi.GetCameraWiFiListResult;

import java.util.ArrayList;
import java.util.List;

public class DenghongWifichangeActivity extends BaseActivity implements View.OnClickListener {


    private ListView list_wifi;
    private ImageView backIv;
    private CameraInfo mCameraInfo;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place so the adapter
     * keeps its reference.
     */
    private List<DenghongWifiinfo> wifiAccountList = new ArrayList<>();
    private DenghongWifiAdapter denghongWifiAdapter;
    /**
     * Most recently shown password popup; sendwifiAccount dismisses it on success.
     */
    PopupWindow window;
    private int selectedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initRes();
    }

    private void initRes() {
        // The lookup result may be null; then getCameraWiFiList is skipped and the list stays
        // empty apart from the footer.
        mCameraInfo = CameraListManager.getInstance().getCameraInfo(getIntent().getStringExtra("camerainfo"));
        backIv = (ImageView) findViewById(R.id.backIv);
        list_wifi = (ListView) findViewById(R.id.list_wifi);

        TextView tv = new TextView(this);
        // Footer row 100 px high, added after the adapter's rows; its own listener starts the
        // manual-entry screen with request code 1.
        AbsListView.LayoutParams params1 = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100);
        tv.setTextColor(getResources().getColor(R.color.black));
        tv.setLayoutParams(params1);
        tv.setText("         其他... ...");
        tv.setGravity(Gravity.CENTER_VERTICAL);
        list_wifi.addFooterView(tv);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DenghongWifichangeActivity.this, DenghongOtherWifiActivity.class);
                startActivityForResult(intent, 1);
            }
        });

        backIv.setOnClickListener(this);
        denghongWifiAdapter = new DenghongWifiAdapter(this, wifiAccountList);
        list_wifi.setAdapter(denghongWifiAdapter);
        if (mCameraInfo != null) {
            getCameraWiFiList();
        }

        list_wifi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position;
                // No header view is added, so data rows have positions 0..n-1 and index
                // wifiAccountList directly.
                initPassword(position);
            }
        });
    }

    @Override
    public int rootViewRes() {
        return R.layout.activity_denghongwifichange;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIv:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 with result 1 is acted on; other codes are ignored. The WifiAccountInfo
        // argument order matches initPassword (bssid, ssid, encryption, password), so BSSID and
        // encryption are left empty here.
        switch (requestCode) {
            case 1:
                switch (resultCode) {
                    case 1:
                        String ssid = data.getStringExtra("ssid");
                        String pwd = data.getStringExtra("pwd");
                        WifiAccountInfo wifiAccountInfo = new WifiAccountInfo("", ssid, "", pwd);
                        sendwifiAccount(wifiAccountInfo);

                        break;
                    default:

                        break;
                }
                break;

        }
    }

    /**
     * Shows a progress dialog, fetches the camera's list off the UI thread, and hides the dialog
     * first in onPostExecute. Code 0 is success; any other code keeps the previous list, logs the
     * code and shows a toast.
     */
    private void getCameraWiFiList() {
        showProgressDialog("加载中");
        new AsyncTask<Void, Void, GetCameraWiFiListResult>() {

            @Override
            protected GetCameraWiFiListResult doInBackground(Void... params) {

                return Closeli.getInstance().getCameraWiFiList(mCameraInfo);
            }

            @Override
            protected void onPostExecute(GetCameraWiFiListResult result) {
                hideProgressDialog();
                if (result.getCode() == 0) {
                    // Clear, refill and notifyDataSetChanged all run in onPostExecute on the UI
                    // thread, so the adapter never sees a half-built list.
                    wifiAccountList.clear();
                    List<WifiAccountInfo> cameraWifiList = result.getWiFiList();
                    List<DenghongWifiinfo> denghongWifiList = new ArrayList<>();
                    for (int i = 0; i < cameraWifiList.size(); i++) {
                        // Each SDK entry is copied field by field (bssid, ssid, signal,
                        // encryption, connected) into the adapter's own model type.
                        DenghongWifiinfo denghongWifiinfo = new DenghongWifiinfo(cameraWifiList.get(i).getBssid(),
                                cameraWifiList.get(i).getSsid(),
                                cameraWifiList.get(i).getSignal(),
                                cameraWifiList.get(i).getEncryption(),
                                cameraWifiList.get(i).getConnected());
                        denghongWifiList.add(denghongWifiinfo);
                        Log.i("TAG", cameraWifiList.get(i).toString());
                    }
                    wifiAccountList.addAll(denghongWifiList);
                    denghongWifiAdapter.notifyDataSetChanged();
                } else {
                    Log.i("TAG", "fail" + result.getCode());
                    showToast("获取wifi列表失败");
                }
            }
        }.execute();
    }


    /**
     * Sends the credentials in the background; a return value of 0 counts as success.
     */
    private void sendwifiAccount(final WifiAccountInfo wifiAccountInfo) {
        showProgressDialog("更改中");
        new AsyncTask<Void, Void, Integer>() {

            @Override
            protected Integer doInBackground(Void... params) {

                return Closeli.getInstance().sendWiFiAccountToCamera(mCameraInfo, wifiAccountInfo);
            }

            @Override
            protected void onPostExecute(Integer result) {

                hideProgressDialog();
                // On success, FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity in the task
                // to the front and finishes the activities above it. On failure the popup stays
                // open so the password can be re-entered.
                if (result == 0) {
                    showToast("设置成功");
                    if (window != null) {
                        window.dismiss();
                    }
                    Intent intent = new Intent(DenghongWifichangeActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);


                } else {
                    showToast("连接失败");
                }
            }
        }.execute();

    }

    //初始化密码窗口
    private void initPassword(final int position) {
        // A new popup is created on each row tap and replaces the reference in window, so success
        // dismisses only the latest one.
        window = new PopupWindow(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        View contentView = LayoutInflater.from(DenghongWifichangeActivity.this).inflate(R.layout.dialog_denghongwifi, null);
        TextView tv_continue = (TextView) contentView.findViewById(R.id.tv_continue);
        TextView tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        TextView tv_ssid = (TextView) contentView.findViewById(R.id.tv_ssid);
        final EditText et_wifipwd = (EditText) contentView.findViewById(R.id.et_wifipwd);
        final ImageView iv_showpwd = (ImageView) contentView.findViewById(R.id.iv_showpwd);
        LinearLayout linear_showpwd = (LinearLayout) contentView.findViewById(R.id.linear_showpwd);


        tv_ssid.setText(wifiAccountList.get(position).getSsid());

        linear_showpwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing the password sets only VARIATION_VISIBLE_PASSWORD without
                // TYPE_CLASS_TEXT, so the next tap no longer matches the combined value and hides
                // it again.
                if (et_wifipwd.getInputType() == (InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT)) {
                    //显示
                    et_wifipwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    iv_showpwd.setBackgroundResource(R.drawable.selectwifi_popup_on);
                } else {
                    //隐藏
                    iv_showpwd.setBackgroundResource(R.drawable.selectwifi_popup_off);
                    et_wifipwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        tv_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Combines the tapped row's BSSID, SSID and encryption with the typed password; an
                // empty password is sent as it is.
                final WifiAccountInfo wifiAccountInfo = new WifiAccountInfo(
                        wifiAccountList.get(position).getBssid(),
                        wifiAccountList.get(position).getSsid(),
                        wifiAccountList.get(position).getEncryption(),
                        et_wifipwd.getText().toString());
                sendwifiAccount(wifiAccountInfo);
            }
        });
        window.setContentView(contentView);
        window.setBackgroundDrawable(new ColorDrawable());
        window.setFocusable(true);
        window.showAtLocation(contentView, Gravity.CENTER, 0, 0);
    }
}
