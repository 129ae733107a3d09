package com.unicom.wohome.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.common.app.bean.Ads;
import com.common.app.bean.Device;
import com.common.app.bean.DeviceInfo;
import com.common.app.bean.SubDevice;
import com.common.app.net.response.AdsResp;
import com.common.app.net.response.DevConfigResponse;
import com.common.app.net.response.DevInfoResponse;
import com.common.app.net.response.QueryExtUserinfoResponse;
import com.common.app.net.response.ResponseBean;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldelix.app.net.HttpRequest;
import com.beldelix.app.net.URL;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.JsonUtil;
import com.beldelix.app.util.Utils;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.igexin.sdk.PushManager;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wohome.App;
import com.unicom.wohome.AppContext;
import com.unicom.wohome.R;
import com.unicom.wohome.push.DemoIntentService;
import com.unicom.wohome.util.DyUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * 主界面：底部栏切换 首页 / 智能 / 我的 / 商城，负责设备列表刷新、推送初始化、广告和终端上报
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    public static final int TAB_HOME = 0;
    public static final int TAB_SMART = 1;
    public static final int TAB_MINE = 2;
    public static final int TAB_MALL = 3;
    public static final String ACTION_REPORT_TERM = "REPORT_TERM";

    public static HuaweiApiClient huaweiApiClient;

    View bottomBar;
    private TextView tvHome, tvSmart, tvMall, tvMine;
    private WebView wvMall;
    private HomeFragment homeFragment;
    private SmartFragment smartFragment;
    private MineFragment mineFragment;
    private String phone_imei;
    private boolean mallLoaded;

    // 个推/小米/华为拿到推送 id 后发 REPORT_TERM，这里上报终端信息
    private BroadcastReceiver reportTermReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reportTerm();
        }
    };

    @Override
    public int rootViewRes() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.mainActivityLaunched = true;
        App.sHandler = new App.DemoHandler(getApplicationContext());
        phone_imei = readPhoneImei();
        App.phone_imei = phone_imei;

        bottomBar = findViewById(R.id.bottom_bar);
        tvHome = (TextView) findViewById(R.id.tv_home);
        tvSmart = (TextView) findViewById(R.id.tv_smart);
        tvMall = (TextView) findViewById(R.id.tv_mall);
        tvMine = (TextView) findViewById(R.id.tv_mine);
        wvMall = (WebView) findViewById(R.id.wv_mall);
        tvHome.setOnClickListener(this);
        tvSmart.setOnClickListener(this);
        tvMall.setOnClickListener(this);
        tvMine.setOnClickListener(this);
        WebSettings webSettings = wvMall.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        wvMall.setWebViewClient(new WebViewClient());

        FragmentManager fm = getSupportFragmentManager();
        homeFragment = (HomeFragment) fm.findFragmentByTag(HomeFragment.TAG);
        smartFragment = (SmartFragment) fm.findFragmentByTag(SmartFragment.TAG);
        mineFragment = (MineFragment) fm.findFragmentByTag(MineFragment.TAG);
        FragmentTransaction ft = fm.beginTransaction();
        if (homeFragment == null) {
            homeFragment = HomeFragment.getHomeFragmentInstance();
            ft.add(R.id.main_container, homeFragment, HomeFragment.TAG);
        }
        if (smartFragment == null) {
            smartFragment = SmartFragment.newInstance("", "");
            ft.add(R.id.main_container, smartFragment, SmartFragment.TAG);
        }
        if (mineFragment == null) {
            mineFragment = new MineFragment();
            ft.add(R.id.main_container, mineFragment, MineFragment.TAG);
        }
        ft.commitNow();
        onBottomBarClicked(TAB_HOME);

        IntentFilter filter = new IntentFilter(ACTION_REPORT_TERM);
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(reportTermReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(reportTermReceiver, filter);
        }
        initPush();
        HttpRequest.getInstance().queryExtUserInfo("360", getHandler());
        HttpRequest.getInstance().getAds(getHandler());
        handleUpdateIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleUpdateIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(reportTermReceiver);
        if (isFinishing()) {
            App.mainActivityLaunched = false;
        }
        super.onDestroy();
    }

    /**
     * 添加/删除设备后带 update_key=update_devices 回到主界面，重新查询设备列表
     */
    private void handleUpdateIntent(Intent intent) {
        if (intent != null && "update_devices".equals(intent.getStringExtra("update_key"))) {
            onBottomBarClicked(TAB_HOME);
            queryDevConfig();
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.tv_home:
                onBottomBarClicked(TAB_HOME);
                break;
            case R.id.tv_smart:
                onBottomBarClicked(TAB_SMART);
                break;
            case R.id.tv_mine:
                onBottomBarClicked(TAB_MINE);
                break;
            case R.id.tv_mall:
                onBottomBarClicked(TAB_MALL);
                break;
        }
    }

    /**
     * 切换底部栏，0 首页 1 智能 2 我的 3 商城
     */
    public void onBottomBarClicked(int index) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        showOrHide(ft, homeFragment, index == TAB_HOME);
        showOrHide(ft, smartFragment, index == TAB_SMART);
        showOrHide(ft, mineFragment, index == TAB_MINE);
        ft.commit();
        if (index == TAB_MALL) {
            if (!mallLoaded) {
                wvMall.loadUrl(URL.MOBILE_SHOP);
                mallLoaded = true;
            }
            wvMall.setVisibility(View.VISIBLE);
        } else {
            wvMall.setVisibility(View.GONE);
        }
        tvHome.setSelected(index == TAB_HOME);
        tvSmart.setSelected(index == TAB_SMART);
        tvMine.setSelected(index == TAB_MINE);
        tvMall.setSelected(index == TAB_MALL);
    }

    private void showOrHide(FragmentTransaction ft, Fragment fragment, boolean show) {
        if (show) {
            ft.show(fragment);
        } else {
            ft.hide(fragment);
        }
    }

    /**
     * 查询设备配置(cmd 6)，成功后查询设备状态(cmd 9)合并，再刷新首页
     */
    public void queryDevConfig() {
        HttpRequest.getInstance().queryDevConfig(getHandler());
    }

    public void removeDevice(Device device) {
        showProgressDialog("正在删除设备...");
        HttpRequest.getInstance().bindDevice("del", device.getDevId(), device.getDevStyle(), "", "", getHandler());
    }

    public void removeSubDevice(SubDevice subDevice) {
        showProgressDialog("正在删除设备...");
        HttpRequest.getInstance().devicePair("del", subDevice.getParentId(), subDevice.getDevId(), "60", getHandler());
    }

    public String getPhone_imei() {
        return phone_imei;
    }

    private String readPhoneImei() {
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
        } catch (SecurityException e) {
            KLog.e("read imei: " + e.getMessage());
        }
        if (TextUtils.isEmpty(imei)) {
            imei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return imei;
    }

    /**
     * 个推在所有手机上启动；华为手机另用华为推送，小米手机另用小米推送，它们的 id 在这里上报
     */
    private void initPush() {
        PushManager.getInstance().initialize(getApplicationContext());
        PushManager.getInstance().registerPushIntentService(getApplicationContext(), DemoIntentService.class);
        String vendorId = null;
        if (Utils.isHuaWeiDevice()) {
            huaweiApiClient = new HuaweiApiClient(this);
            huaweiApiClient.connect();
            vendorId = HuaweiPush.HuaweiPushApi.getToken(huaweiApiClient);
        } else if (Utils.isXiaoMiDevice()) {
            MiPushClient.registerPush(getApplicationContext(), App.APP_ID, App.APP_KEY);
            vendorId = MiPushClient.getRegId(getApplicationContext());
        }
        if (vendorId != null) {
            App.clientIdPush = vendorId;
            sendBroadcast(new Intent(ACTION_REPORT_TERM).setPackage(getPackageName()));
        }
    }

    private void reportTerm() {
        String connectType = DyUtils.connectType(this);
        if (connectType == null || "".equals(connectType)) {
            connectType = "WIFI";
        }
        HttpRequest.getInstance().reportAppMobileInfo("login", DyUtils.getVersionName(this), connectType,
                App.clientIdPush, phone_imei, getHandler());
    }

    private void notifyHome() {
        if (homeFragment.getView() != null) {
            homeFragment.notifyDataChanged(AppContext.devices);
        }
        App.deviceConfigUpdated = false;
    }

    @Override
    public void onHttpResponse(int cmd, String json) {
        super.onHttpResponse(cmd, json);
        if (json == null) {
            hideProgressDialog();
            return;
        }
        switch (cmd) {
            case URL.CMD.BIND_DEVICE:  // 删除设备
            case URL.CMD.DEV_PAIR: // 删除子设备
                hideProgressDialog();
                ResponseBean delResp = JsonUtil.objectFromJson(json, ResponseBean.class);
                if (delResp != null && delResp.isSuccess()) {
                    showToast("删除成功");
                    queryDevConfig();
                } else {
                    showToast("删除失败" + (delResp == null ? "" : "：" + delResp.getEmsg()));
                }
                break;
            case URL.CMD.QUERY_DEVICE_CONFIG:  // 设备配置
                DevConfigResponse devConfigResponse = JsonUtil.objectFromJson(json, DevConfigResponse.class);
                if (devConfigResponse != null && devConfigResponse.isSuccess()) {
                    AppContext.devices = devConfigResponse.getDevConfs();
                    HttpRequest.getInstance().queryDeviceInfo("", getHandler());
                    notifyHome();
                }
                break;
            case URL.CMD.QUERY_DEVICE_INFO:  // 设备状态，按 devId 合并进设备列表
                DevInfoResponse devInfoResponse = JsonUtil.objectFromJson(json, DevInfoResponse.class);
                if (devInfoResponse != null && devInfoResponse.isSuccess() && devInfoResponse.getDevInfos() != null) {
                    for (DeviceInfo deviceInfo : devInfoResponse.getDevInfos()) {
                        for (Device device : AppContext.devices) {
                            if (device.getDevId().equals(deviceInfo.getDevId())) {
                                device.setStatus(deviceInfo.getStatus());
                                if (deviceInfo.getDatapoints() != null) {
                                    device.setDatapoints(deviceInfo.getDatapoints());
                                }
                                if (deviceInfo.getUpdate() != null) {
                                    device.setUpdate(deviceInfo.getUpdate());
                                }
                            }
                        }
                    }
                    notifyHome();
                }
                break;
            case URL.CMD.QUERY_EXT_USERINFO:  // 用户扩展信息
                QueryExtUserinfoResponse extResp = JsonUtil.objectFromJson(json, QueryExtUserinfoResponse.class);
                if (extResp != null && extResp.isSuccess() && extResp.getExtUserInfo() != null) {
                    App.usid = extResp.getExtUserInfo().getUsid();
                }
                break;
            case URL.CMD.ADS_LIST: // 广告，启动页读 adSrc/adsUrl
                AdsResp adsResp = JsonUtil.objectFromJson(json, AdsResp.class);
                if (adsResp != null && adsResp.isSuccess()) {
                    Ads[] ads = adsResp.getAds();
                    if (ads != null && ads.length > 0) {
                        Ads ad = ads[ads.length - 1];
                        getDefaultPref().edit().putString("adSrc", ad.getAdSrc()).putString("adsUrl", ad.getAdUrl()).apply();
                    } else {
                        getDefaultPref().edit().remove("adSrc").remove("adsUrl").apply();
                    }
                }
                break;
            case URL.CMD.TERM_REPORT: // 终端上报
                KLog.d("term_report " + json);
                break;
        }
    }
}
