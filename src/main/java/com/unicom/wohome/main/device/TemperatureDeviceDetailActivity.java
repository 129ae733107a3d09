/*
 * Shows one temperature-and-humidity sensor: its current readings and alarm or offline state in
 * native views, plus a history page in a WebView. initView reads the starting values from the
 * launching intent's extras, renders them through setDeviceInfo, and loads the history page from
 * baseUrl with the session token, openId, device id, style and a timestamp. Socket pushes for the
 * same style and id overwrite status, temperature and humidity, then post message 1 to the
 * handler, which refreshes the page script and re-renders the views. The socket listener is
 * registered in onResume and removed in onDestroy, and the settings screen, opened with request
 * code 1, can send back a new name.
 */
package com.unicom.wohome.main.device;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.app.bean.SocketPushDevInfo;
import com.beldelix.app.net.HttpRequest;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.JsonUtil;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wohome.App;
import com.unicom.wohome.R;
import com.unicom.wohome.util.DyUtils;
import com.unicom.wohome.util.SocketHelper;

public class TemperatureDeviceDetailActivity extends BaseActivity implements View.OnClickListener, SocketHelper.SocketRspListener {
    private ImageView ib_back;
    private ImageView ib_set;
    private TextView tv_title;
    private TextView tv_temperature;
    private TextView tv_humidity;
    private ImageView iv_temperature_icon;
    private ImageView iv_humidity_icon;
    private TextView tv_time;
    private TextView tv_temp_status;
    private TextView tv_humi_status;

    private ImageView iv_temperature_alarm;
    private ImageView iv_humidity_alarm;
    private ImageView iv_temperature_no;
    private ImageView iv_humidity_no;
    private WebView webview;
    private String style;
    private String device_id;
    private String name;
    private String shidu;
    private String wendu;
    /**
     * This default is overwritten in initView by the "status" extra.
     */
    private String status="online";
    private String statewd;
    private String statesd;
    private String ParentId;
    private final int CODE_NORMAL = 0;
    private final int CODE_ALARM = 1;
    private final int CODE_OFFLINE = 2;
    /**
     * Holds the raw "update" extra until initView replaces it with the text from
     * DyUtils.getUpdateTime, which tv_time then shows.
     */
    private String update="";
    private LinearLayout linear_loading;
    private LinearLayout linear_reload;

    @Override
    public int rootViewRes() {
        return R.layout.activity_temperaturedevice_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }


    /**
     * Reads every extra before touching the views, because setDeviceInfo, called further down,
     * reads style, status, the readings and the two alarm flags.
     */
    private void initView() {
        Bundle bundle = getIntent().getExtras();
        style = bundle.getString("style");
        device_id = bundle.getString("device_id");
        name = bundle.getString("name");
        shidu = bundle.getString("shidu");
        wendu = bundle.getString("wendu");
        status = bundle.getString("status");
        ParentId = bundle.getString("ParentId");
        statewd = bundle.getString("statewd");
        statesd = bundle.getString("statesd");
        update = bundle.getString("update");
        Log.i("TAG","shidu"+shidu+"wendu"+wendu);
        Log.i("TAG","离网时间"+update);
        update = DyUtils.getUpdateTime(update);
        ib_back = (ImageView) findViewById(R.id.ib_back);
        ib_set = (ImageView) findViewById(R.id.ib_set);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_temperature = (TextView) findViewById(R.id.tv_temperature);
        iv_temperature_alarm = (ImageView) findViewById(R.id.iv_temperature_alarm);
        iv_temperature_no = (ImageView) findViewById(R.id.iv_temperature_no);
        iv_temperature_icon = (ImageView) findViewById(R.id.iv_temperature_icon);
        tv_humidity = (TextView) findViewById(R.id.tv_humidity);
        iv_humidity_no = (ImageView) findViewById(R.id.iv_humidity_no);
        iv_humidity_alarm = (ImageView) findViewById(R.id.iv_humidity_alarm);
        iv_humidity_icon = (ImageView) findViewById(R.id.iv_humidity_icon);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_temp_status = (TextView) findViewById(R.id.tv_temp_status);
        tv_humi_status = (TextView) findViewById(R.id.tv_humi_status);
        webview = (WebView) findViewById(R.id.webview);
        linear_loading = (LinearLayout) findViewById(R.id.linear_loading);
        linear_reload = (LinearLayout) findViewById(R.id.linear_reload);

        tv_title.setText(name);
        tv_time.setText(update);

        //添加事件监听
        ib_back.setOnClickListener(this);
        ib_set.setOnClickListener(this);
        linear_reload.setOnClickListener(this);
        //暂且先传静态的数据
        setDeviceInfo();
        webview.setHorizontalFadingEdgeEnabled(false);

        // The current millis go into timeShow, so each built URL differs from the previous one.
        Long time = System.currentTimeMillis();
        url = baseUrl + "access_token=" + App.token + "&openId=" + App.opendid + "&devId=" + device_id + "&devStyle=" + style + "&timeShow=" + time;
        webview.loadUrl(url);

        WebSettings settings = webview.getSettings();
        //如果访问的页面中有JavaScript，则webview必须设置支持Javascript
        settings.setJavaScriptEnabled(true);
        //key:打开的页面依然是webview：如果有有页面跳转则通过制定WebViewClient来处理跳转（html的<link>标签）
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);//url为需要跳转的网址
                return true;
            }
        });

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The loading overlay is hidden only once progress reaches 100, so a partly loaded
                // page stays covered.
                if (newProgress == 100){
                    linear_loading.setVisibility(View.GONE);
                }
            }
            /**
             * 可以获取页面的title
             */
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Log.i("TAG","title"+title);
                // The page counts as loaded only when its lower-cased title contains the server
                // host text; any other title hides the WebView and shows the reload panel, whose
                // click handler loads the page again.
                if(title.toLowerCase().contains("app-server.example")){
                    webview.setVisibility(View.VISIBLE);
                }else{
                    Log.i("TAG","title"+title);
                    Log.i("TAG","加载失败");
                    linear_reload.setVisibility(View.VISIBLE);
                    webview.setVisibility(View.GONE);
                }
            }

        });
    }
    /**
     * Ends with "?" so the query parameters in initView and onClick can be appended directly.
     */
    String baseUrl ="https://app-server.example:9085/wohome/records/dev_history.html?";
    private String url;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 matches the startActivityForResult call for the settings screen; that
        // screen must return result code 1 and a "devicename" extra for the title to change.
        if (requestCode == 1 && resultCode == 1) {
            name = data.getStringExtra("devicename");
            tv_title.setText(name);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((App) getApplication()).getSocketHelper().registerOnSocketRspListener(this);
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
        // Each time the screen is paused, HttpRequest is asked to clear this device's alarm, with
        // the handler supplied by getHandler.
        HttpRequest.getInstance().cleanAlarm(device_id, getHandler());
    }

    /**
     * Created on the main thread along with the activity, so what 1, posted from onSocketResponse,
     * runs the WebView call and the view updates on the main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Calls the page's first_data script function so the history page refreshes
                    // along with the new readings.
                    webview.loadUrl("javascript:first_data()");
                    setDeviceInfo();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((App) getApplication()).getSocketHelper().unRegisterOnSocketRspListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //返回键
            case R.id.ib_back:
                finish();
                break;
            //重新加载网页
            case R.id.linear_reload:
                // Rebuilds the URL exactly as initView does, with a new timestamp, before hiding
                // the reload panel.
                Long time = System.currentTimeMillis();
                url = baseUrl + "access_token=" + App.token + "&openId=" + App.opendid + "&devId=" + device_id + "&devStyle=" + style + "&timeShow=" + time;
                webview.loadUrl(url);
                linear_reload.setVisibility(View.GONE);
                break;
            //设置键，进入设备设置页面
            case R.id.ib_set:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The settings screen receives the id under the key "dev_id", not "device_id" as
                // this activity reads it.
                bundle.putString("dev_id", device_id + "");
                bundle.putString("name", name);
                bundle.putString("style", style);
                bundle.putString("ParentId", ParentId);
                intent.putExtras(bundle);
                intent.setClass(TemperatureDeviceDetailActivity.this, DeviceSetActivity.class);
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSocketResponse(String rspType, String JSONStr) {
        // Only "onDevInfo" pushes are handled; other response types are ignored.
        if (rspType.equals("onDevInfo")) {
            SocketPushDevInfo socketDevices = JsonUtil.objectFromJson(JSONStr, SocketPushDevInfo.class);
            // The shared device cache is updated for every pushed device, before the check for
            // whether the push concerns this screen.
            SocketHelper.updateDevicesInfo(socketDevices);
            // A push changes this screen only when both the style and the id match the values from
            // the intent.
            if (socketDevices.getDevStyle().equals(style) && socketDevices.getDevId().equals(device_id)){
                status = socketDevices.getStatus();
                // 温度和湿度各占一个数据点
                if (socketDevices.getDatapoints().length > 1) {
                    // Readings are rounded to whole numbers, so "23.6" becomes "24" and "23.4"
                    // becomes "23", and shown as strings.
                    wendu = Math.round(Float.parseFloat(socketDevices.getDatapoints()[0].getV())) + "";
                    shidu = Math.round(Float.parseFloat(socketDevices.getDatapoints()[1].getV())) + "";
                    // Rendering goes through the handler rather than happening here, so
                    // setDeviceInfo and the script call run on the handler's thread.
                    handler.sendEmptyMessage(1);
                }
            }
        }
    }

    /**
     * Acts only on styles starting with "sjsm.humiture". When "online" it shows both readings and,
     * for each flag equal to "1", switches that reading to the alarm colour, icon and status text.
     * When "offline" it swaps the numbers for the no-data images and marks both as offline. Any
     * other status leaves the views as they were.
     */
    public void setDeviceInfo() {
        if (style != null) {
            if (style.startsWith("sjsm.humiture")) {
                if (status.equals("online")) {
                    tv_temperature.setText(wendu);
                    tv_humidity.setText(shidu);
                    tv_temperature.setVisibility(View.VISIBLE);
                    iv_temperature_no.setVisibility(View.GONE);
                    tv_humidity.setVisibility(View.VISIBLE);
                    iv_humidity_no.setVisibility(View.GONE);
                    if (statewd.equals("1")) {
                        tv_temperature.setTextColor(getResources().getColor(R.color.coloralarm));
                        iv_temperature_alarm.setVisibility(View.VISIBLE);
                        iv_temperature_icon.setBackgroundResource(R.drawable.details_wsd_wd_alarm);
                        tv_temp_status.setText("异常");
                    }
                    if (statesd.equals("1")) {
                        tv_humidity.setTextColor(getResources().getColor(R.color.coloralarm));
                        iv_humidity_alarm.setVisibility(View.VISIBLE);
                        iv_humidity_icon.setBackgroundResource(R.drawable.details_wsd_sd_alarm);
                        tv_humi_status.setText("异常");
                    }
                } else if (status.equals("offline")) {
                    tv_temperature.setVisibility(View.GONE);
                    iv_temperature_no.setVisibility(View.VISIBLE);
                    tv_humidity.setVisibility(View.GONE);
                    iv_humidity_no.setVisibility(View.VISIBLE);
                    tv_humi_status.setText("离线");
                    tv_temp_status.setText("离线");
                }
            }
        }
    }
}
