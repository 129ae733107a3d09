/*
 * Shows one device's detail page: a header with the name and a door-sensor or leak-sensor status
 * image and text, over a WebView history page. The page address is built from the app token, open
 * id, device id, style and the current time. A tapped page link that carries a camera id starts a
 * device access-token request; the token reply opens the video replay screen at the time parsed
 * from the link. Socket pushes for this device update the status fields and post message 99 to a
 * Handler, which redraws the header and calls the page's first_data script. onResume registers the
 * socket listener, onDestroy unregisters it, and every onPause sends a clean-alarm request for the
 * device.
 */
package com.unicom.wohome.main.device;

import android.content.BroadcastReceiver;
import android.content.Context;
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
import com.common.app.net.response.AccessTokenResponse;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldelix.app.net.HttpRequest;
import com.beldelix.app.net.URL;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.JsonUtil;
import com.qihoo.jiasdk.entity.Camera;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wohome.App;
import com.unicom.wohome.R;
import com.unicom.wohome.device.activity.MC_QihuVideoReplayActivity;
import com.unicom.wohome.util.DyUtils;
import com.unicom.wohome.util.SocketHelper;

/**
 * 设备详情页
 * @see com.unicom.wohome.main.device
 */
public class DeviceDetailActivity extends BaseActivity implements View.OnClickListener,SocketHelper.SocketRspListener {
    private ImageView ib_back, ib_set; //返回,更多设置
    private TextView tv_title;
    private String name;
    private WebView webview;
    /**
     * "online" or "offline", as compared in setDeviceInfo.
     */
    private String status = "online"; //在线状态
    /**
     * "1" means alarm (door open or water leak) and "0" means normal; setDeviceInfo treats null or
     * empty as normal.
     */
    private String state = "0"; //状态 警报与否
    private String device_id = "";
    private String style = "";
    private String update = "";
    private TextView tv_status;
    private ImageView iv_status;
    private Handler mHandler;
    /**
     * Set to true in onReceivedTitle when the page title lacks the portal host name.
     */
    private boolean loadError = false;//h5页面加载判断
    private LinearLayout linear_loading, linear_reload;
    private String ParentId;//产品id
    private Camera camera;

    /**
     * Ends in '?' because the query text appended to it starts directly with access_token=.
     */
    String baseUrl= "https://open.device-portal.example:9085/portal/records/dev_history.html?";//h5页面加载地址
    /**
     * Both fields are filled when a camera link is tapped and read when the access-token reply
     * arrives.
     */
    String cameratime="";//摄像头回放时间
    String cameraid="";//摄像头id
    BroadcastReceiver dataRefeshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    @Override
    public int rootViewRes() {
        return R.layout.activity_device_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        // Every detail field comes from these extras, so the launching Intent must carry them.
        Bundle bundle = getIntent().getExtras();
        style = bundle.getString("style");     //设备型号
        device_id = bundle.getString("device_id");
        name = bundle.getString("name");
        update = bundle.getString("update");
        status = bundle.getString("status");
        state = bundle.getString("state");
        ParentId= bundle.getString("ParentId");
        Log.i("TAG", "设备时间" + update);
        // DyUtils.getUpdateTime reformats the raw time for the header, and the same is done on
        // each socket push.
        update = DyUtils.getUpdateTime(update);//处理时,分时间
        ib_back = (ImageView) findViewById(R.id.ib_back);
        ib_set = (ImageView) findViewById(R.id.ib_set);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_status = (ImageView) findViewById(R.id.iv_status);
        tv_status = (TextView) findViewById(R.id.tv_status);
        linear_loading = (LinearLayout) findViewById(R.id.linear_loading);
        linear_reload = (LinearLayout) findViewById(R.id.linear_reload);
        Log.i("TAG", "name:" + name + "style" + style + "|||state" + state);
        // This must come after the view lookups above, because setDeviceInfo writes to those
        // views.
        setDeviceInfo(name, style, status, state, update);

        ib_back.setOnClickListener(this);
        ib_set.setOnClickListener(this);
        linear_reload.setOnClickListener(this);
        webview = (WebView) findViewById(R.id.webview);
        webview.setHorizontalFadingEdgeEnabled(false);
        //加载h5页面
        Long time = System.currentTimeMillis();//系统时间戳
        // The current time in milliseconds is appended as timeShow, so each load's address
        // differs.
        String url = baseUrl + "access_token=" + App.token + "&openId=" + App.opendid+"&devId="+device_id +"&devStyle="+style+"&timeShow="+ time;
        webview.loadUrl(url);
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        // Every tapped link is loaded in this same WebView, and returning true keeps the system
        // from opening it elsewhere.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                Log.i("TAG",url);
                // The link is split on '='; the fifth piece's first 14 characters become the
                // replay time, and the sixth piece up to its first '&' becomes the camera id.
                if(url.contains("cameraId")){
                    String[] split=url.split("=");
                   cameratime=split[4];
                   cameraid=split[5];
                    cameratime=cameratime.substring(0,14);
                    cameraid=cameraid.split("&")[0];
                    // DyUtils.getTime converts the 14-character text before it is passed to the
                    // replay screen as timeShow.
                    cameratime= DyUtils.getTime(cameratime);
                    Log.i("TAG","时间戳"+cameratime);
                    Log.i("TAG","摄像头id"+cameraid);
                    // The reply is handled in onHttpResponse under GET_ACCESS_TOKEN, which needs
                    // cameraid and cameratime as set just above.
                    HttpRequest.getInstance().getDevAccessToken("360",cameraid ,getHandler());
                }
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (loadError) {
                }
            }
        });

        // These three settings fit the page to the screen width.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        VdsAgent.setWebChromeClient(webview,new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 percent progress, the loading panel is hidden.
                if (newProgress == 100) {

                    // 网页加载完成
                    linear_loading.setVisibility(View.GONE);
                }
            }

            /**
             * 接收网页加载的title，判断是否加载过程出错
             */
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                Log.i("TAG", "title" + title);
                // A title without the portal host name counts as a failed load, so the reload
                // panel replaces the WebView until the user taps it.
                if (!title.toLowerCase().contains("open.device-portal.example")) {
                    Log.i("TAG", "title" + title);
                    loadError = true;
                    Log.i("TAG", "加载失败");
                    linear_reload.setVisibility(View.VISIBLE);
                    webview.setVisibility(View.GONE);
                } else {
                    webview.setVisibility(View.VISIBLE);
                }
            }
        });

        // updateView posts message 99 here, so the header redraw and the script call run on the
        // thread that created this Handler.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 99:
                        // Calls the page's own first_data JavaScript function, which needs
                        // JavaScript enabled as set above.
                        webview.loadUrl("javascript:first_data()");
                        setDeviceInfo(name, style, status, state, update);
                        break;
                }
            }
        };
    }
    @Override
    public void onHttpResponse(int cmd, int arg1, String json) {
        super.onHttpResponse(cmd, arg1, json);

        if (json == null) return;

        switch (cmd) {
            case URL.CMD.GET_ACCESS_TOKEN:
                //设备摄像头
                AccessTokenResponse accessTokenResponse = JsonUtil.objectFromJson(json, AccessTokenResponse.class);
                // On success a Camera is built from the parsed id and the returned token, and the
                // replay screen opens with request code 1.
                if (accessTokenResponse.isSuccess()) {
                    String sn_token = accessTokenResponse.getDevAccessToken();
                    camera = new Camera();
                    camera.setSn(cameraid);
                    camera.setSnToken(sn_token);
                    Intent intent = new Intent(DeviceDetailActivity.this, MC_QihuVideoReplayActivity.class);
                    intent.putExtra("timeShow", cameratime);
                    intent.putExtra("camera",camera);
                    startActivityForResult(intent,1);

                }
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        ((App) getApplication()).getSocketHelper().registerOnSocketRspListener(this);
        // 统计时长
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
        //退出页签时清空devid后台操作告警
        HttpRequest.getInstance().cleanAlarm(device_id, getHandler()); //清空告警
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((App) getApplication()).getSocketHelper().unRegisterOnSocketRspListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;

            case R.id.linear_reload://点击重新加载
                Long time = System.currentTimeMillis();//系统时间戳
                // This builds the same address as initView, with a fresh timestamp.
                String url = baseUrl + "access_token=" + App.token + "&openId=" + App.opendid+"&devId="+device_id +"&devStyle="+style+"&timeShow="+ time;
                webview.loadUrl(url); //加载版块url
                linear_reload.setVisibility(View.GONE);
                break;

            case R.id.ib_set://详细信息界面
                Intent intent = new Intent();
                Bundle bundle=new Bundle();
                // Appending "" turns a null id into the text "null".
                bundle.putString("dev_id", device_id+"");
                bundle.putString("name", name);
                bundle.putString("style", style);
                bundle.putString("ParentId", ParentId);
                intent.putExtras(bundle);
                intent.setClass(DeviceDetailActivity.this, DeviceSetActivity.class);
                // Settings returns result code 1 with a new name, or 2 to reload the page; both
                // are handled in onActivityResult.
                startActivityForResult(intent, 1);
                break;
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // Result 1 renames the header from the "devicename" extra, so data must be present.
            // Result 2 reloads the page with a fresh timestamp.
            if (resultCode == 1) {
                name = data.getStringExtra("devicename");
                tv_title.setText(name);
            }
            else  if (resultCode == 2) {
                //加载h5页面
                Long time = System.currentTimeMillis();//系统时间戳
                String url = baseUrl +  "access_token=" + App.token + "&openId=" + App.opendid+"&devId="+device_id +"&devStyle="+style+"&timeShow="+ time;
                webview.loadUrl(url);
            }
        }
    }

    /**
     * 更新设备状态
     */
    @Override
    public void onSocketResponse(String rspType, String JSONStr) {//socket 异步推送返回
        // Only "onDevInfo" pushes are handled; any other type is ignored.
        if(rspType.equals("onDevInfo")){
            SocketPushDevInfo socketPushDevInfo = JsonUtil.objectFromJson(JSONStr, SocketPushDevInfo.class);
            // The shared device info is updated for every pushed device, even one that this page
            // does not show.
            SocketHelper.updateDevicesInfo(socketPushDevInfo);
            updateView(socketPushDevInfo);
        }
    }
    //门磁推送更新界面
    public void updateView(SocketPushDevInfo socketPushDevInfo) {
        // Pushes for other devices stop here.
        if (device_id.equals(socketPushDevInfo.getDevId())) {
            status=socketPushDevInfo.getStatus();//获取设备状态"online"
            // state is recomputed only while online: isAlright true gives "0", false gives "1". An
            // offline push keeps the last state.
            if ("online".equals(status)){//获取门磁状态
               boolean isRight=socketPushDevInfo.isAlright();
                if(isRight)
                    state="0";
                else
                    state="1";
            }
            update = socketPushDevInfo.getUpdate();//获取时间
            update = DyUtils.getUpdateTime(update);
            Message msg = mHandler.obtainMessage();
            msg.what = 99;
            mHandler.sendMessage(msg);
        }
    }
    /**
     * For door sensors, "offline" shows the offline image. "online" with state "1" shows open, and
     * with "0", null or empty it shows closed. Leak sensors follow the same pattern with leak and
     * normal images. For other styles, only the title changes.
     */
    public void setDeviceInfo(String name, String style, String status, String state, String update) {
        tv_title.setText(name);
        // The device type is chosen by the prefix of style.
        if(style!=null && style.startsWith("sjsm.door")){//门磁
            if (status!=null && "offline".equals(status)){//设备为离线状态
                iv_status.setImageResource(R.drawable.bg_iv_details_magnetometer_offline);
                tv_status.setText(update + " 离线");
            }
            else if(status!=null && "online".equals(status)){
                // A null or empty state shows the closed image, the same as "0".
                if (state != null && !"".equals(state)){
                    if ("1".equals(state)){
                        iv_status.setImageResource(R.drawable.bg_iv_details_magnetometer_alarm);
                        tv_status.setText(update + " 开门");
                    }else if("0".equals(state)) {
                        iv_status.setImageResource(R.drawable.bg_iv_details_magnetometer_normal);
                        tv_status.setText(update + " 关门");
                    }
                }else {
                        iv_status.setImageResource(R.drawable.bg_iv_details_magnetometer_normal);
                        tv_status.setText(update + " 关门");
                }

            }


        }
        else if(style!=null && style.startsWith("sjsm.leak")){//漏水
            if (status!=null && "online".equals(status)) {
                if (state != null && !"".equals(state)) {
                    if ("1".equals(state)) {
                        iv_status.setImageResource(R.drawable.bg_iv_details_leakage);
                        tv_status.setText(update + " 漏水");//漏水
                    }else if("0".equals(state)){
                        iv_status.setImageResource(R.drawable.bg_iv_details_leakage_normal);
                        tv_status.setText(update + " 正常");//正常
                    }
                } else {
                    iv_status.setImageResource(R.drawable.bg_iv_details_leakage_normal);

                    tv_status.setText(update + " 正常");//正常
                }

            }
            if (status!=null && "offline".equals(status)) {
                iv_status.setImageResource(R.drawable.bg_iv_details_leakage_offline);
                tv_status.setText(update + " 离线");
            }
        }
    }

}
