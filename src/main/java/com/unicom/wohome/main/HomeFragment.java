/*
 * Home screen fragment that shows the shared AppContext.devices list under a web banner and routes
 * each tapped device to a screen chosen by its style string. While resumed it is registered with
 * the app's socket helper. Pushed "onDevInfo" messages refresh the changed rows, and "onDevConfig"
 * messages ask MainActivity to query the device config again. The banner WebView loads a server
 * page with the token and open id in its query and swaps in an error image when the main page
 * fails. Delete and long-press actions confirm in a dialog before handing removal to MainActivity.
 */
package com.unicom.wohome.main;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;

import com.common.app.bean.Device;
import com.common.app.bean.SocketPushDevConfig;
import com.common.app.bean.SubDevice;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldelix.app.ui.BaseFragment;
import com.beldelix.app.util.JsonUtil;
import com.beldelix.app.util.TitleBar;
import com.beldelix.app.net.URL;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wohome.App;
import com.unicom.wohome.AppContext;
import com.unicom.wohome.R;
import com.unicom.wohome.device.activity.DenghongVideoListActivity;
import com.unicom.wohome.device.activity.DenghongVideoPlayActivity;
import com.unicom.wohome.device.activity.LechengVideoPlayActivity;
import com.unicom.wohome.device.activity.WatchDetailActivity;
import com.unicom.wohome.device.activity.broadlink.BolianDetailActivity;
import com.unicom.wohome.device.activity.qihu.QihuVideoPlayActivity;
import com.unicom.wohome.device.common.CameraListManager;
import com.unicom.wohome.main.device.AddDeviceActivity;
import com.unicom.wohome.main.device.DeviceDetailActivity;
import com.unicom.wohome.main.device.GatewayDetailActivity;
import com.unicom.wohome.main.device.TemperatureDeviceDetailActivity;
import com.unicom.wohome.ui.DevicesRecyclerView;
import com.unicom.wohome.ui.RatioImageView;
import com.unicom.wohome.ui.RatioWebView;
import com.unicom.wohome.ui.dialoglikeios.DialogClickListener;
import com.unicom.wohome.util.SocketHelper;
import com.v2.clsdk.AsyncTask;
import com.v2.clsdk.fullrelay.TcpBufferManager;
import com.v2.clsdk.model.CameraInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Listens to its own two buttons, three device-list callbacks and socket responses. The host
 * activity must be a MainActivity, since several paths cast getActivity() to it.
 */
public class HomeFragment extends BaseFragment
        implements View.OnClickListener, DevicesRecyclerView.OnDevicesItemOnClickListener,
        DevicesRecyclerView.OnDeviceDeleteClickListener,
        DevicesRecyclerView.OnXiaoMiDeviceLongClickListener, SocketHelper.SocketRspListener {
    public static final String TAG = "HOME_FRAGMENT_TAG";
    View emptyView;
    DevicesRecyclerView recyclerViewDevices;
    ImageView ivBtnAddDevice;
    TextView tvBtnGotoMall;
    RatioWebView wvHead;
    /**
     * Set by either onReceivedError overload and cleared in onPageStarted. onPageFinished reads it
     * to decide whether to swap the error image for the banner.
     */
    boolean isError;
    /**
     * Cleared and refilled from CameraListManager on each successful camera-list fetch in
     * updateCameraList, then searched for the tapped device.
     */
    private ArrayList<CameraInfo> mCameraList = new ArrayList<CameraInfo>();
    private RatioImageView imgLoadError;
    /**
     * Keyed by camera source id, so createFullrelayConnection hands back one proxy per camera.
     * Access is guarded by locking on the map itself.
     */
    private final HashMap<String, TcpBufferManager.ITcpBufferWrapper> mTcpBufferCache = new HashMap<String, TcpBufferManager.ITcpBufferWrapper>();
    private static HomeFragment instance;

    /**
     * Creates the fragment on the first call, keeps it in the static field and returns that same
     * object on every later call.
     */
    public static HomeFragment getHomeFragmentInstance() {
        return instance == null ? instance = new HomeFragment() : instance;
    }

    @Override
    public int rootViewRes() {
        return 0;
    }

    @Override
    public TitleBar initTitlebar() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means socket pushes reach this fragment
        // only between resume and pause.
        App.getApp().getSocketHelper().registerOnSocketRspListener(this);
        if (!App.getApp().getSocketHelper().getSocket().connected()) {
            App.getApp().getSocketHelper().reconnecte();
        }
        // Queries the config when it was flagged as updated, or when no devices are known yet,
        // e.g. on a first visit with an empty list.
        if ((App.deviceConfigUpdated || AppContext.devices.size() == 0)) {
            ((MainActivity) getActivity()).queryDevConfig();
        }
        // Catches up on device-info changes flagged while no refresh ran, before the fragment is
        // shown again.
        if(App.deviceInfoUpdated){
            notifyItemPush();
        }
        // Reloading fires onPageStarted, which clears isError, so a banner that failed earlier
        // gets a fresh try on each resume.
        wvHead.reload();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page span opened in onResume under the same class-name key.
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        App.getApp().getSocketHelper().unRegisterOnSocketRspListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        emptyView = rootView.findViewById(R.id.ic_empty_view);
        recyclerViewDevices = ((DevicesRecyclerView) rootView.findViewById(R.id.grid_devices));
        ivBtnAddDevice = ((ImageView) rootView.findViewById(R.id.iv_btn_add_device));
        tvBtnGotoMall = ((TextView) rootView.findViewById(R.id.tv_btn_goto_mall));

        wvHead = ((RatioWebView) rootView.findViewById(R.id.wv_head));
        WebSettings webSettings = wvHead.getSettings();
        // JavaScript and DOM storage are needed by the banner page, which calls back through the
        // Native object added below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        wvHead.setWebViewClient(new MyWebViewClient());
        imgLoadError = (RatioImageView) rootView.findViewById(R.id.iv_error_head);
        // Tapping the error image retries the banner by reloading the page.
        imgLoadError.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                wvHead.reload();
            }
        });
        ivBtnAddDevice.setOnClickListener(this);
        tvBtnGotoMall.setOnClickListener(this);
        // DevicesAdapter is an inner class, so it needs an enclosing DevicesRecyclerView instance;
        // this separate one only serves that purpose. The adapter gets the shared
        // AppContext.devices list, which notifyItemPush later indexes into.
        DevicesRecyclerView dr = new DevicesRecyclerView(getActivity());
        DevicesRecyclerView.DevicesAdapter adapter = dr.new DevicesAdapter(AppContext.devices);
        recyclerViewDevices.setAdapterWithEmptyView(adapter, emptyView);
        recyclerViewDevices.setOnItemClickListener(this);
        recyclerViewDevices.setOnDeleteClickListener(this);
        recyclerViewDevices.setOnLongClickListener(this);

        // The URL uses the configured scheme and host on port 8085, with the access token and open
        // id as query parameters.
        wvHead.loadUrl(URL.http + URL.host + ":8085/wohome/app/index.html?access_token=" + App.token + "&openId=" + App.opendid);
        // Page scripts reach InNativeScript under the name "Native".
        wvHead.addJavascriptInterface(new InNativeScript(getActivity()), "Native");
        // Log the page address without its query, which carries the access token
        String loadedUrl = wvHead.getUrl();
        KLog.d("onreceived", loadedUrl == null ? null : Uri.parse(loadedUrl).buildUpon().clearQuery().build().toString());

        return rootView;
    }

    /**
     * Passes a new device list to the list's adapter so every row is redrawn from it.
     */
    public void notifyDataChanged(ArrayList<Device> devices) {
        recyclerViewDevices.getAdapter().notifyDataChanged(devices);
    }

    private void gotoAddDevice() {
        Intent intent = new Intent(new Intent(getActivity(), AddDeviceActivity.class));
        startActivity(intent);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.iv_btn_add_device:
                gotoAddDevice();
                break;
            // Opens bottom-bar tab 3 in MainActivity, then moves the selected state from the home
            // tab to the mall tab by hand.
            case R.id.tv_btn_goto_mall:
                ((MainActivity) getActivity()).onBottomBarClicked(3);
                ((MainActivity) getActivity()).bottomBar.findViewById(R.id.tv_home).setSelected(false);
                ((MainActivity) getActivity()).bottomBar.findViewById(R.id.tv_mall).setSelected(true);
                break;
        }
    }

    private void moveToVideoPlayActivity(Device device) {
        // Sends the device id and name as extras, without any transition animation.
        startActivity(new Intent(getActivity(), com.unicom.wohome.device.activity.FenvavelVideoPlayActivity.class).putExtra("device_id", device.getDevId()).putExtra("name", device.getDevName()));
    }

    private void moveToqihuVideoPlayActivity(Device device) {
        Intent i = new Intent();
        Bundle b = new Bundle();
        // The "" prefix turns a null id or name into the text "null" instead of a null extra.
        b.putString("device_id",""+device.getDevId());
        b.putString("name",""+device.getDevName());
        i.putExtras(b);
        i.setClass(getActivity(), QihuVideoPlayActivity.class);
        startActivity(i);
        getActivity().overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);

    }

    private void moveToLechengVideoPlayActivity(Device device) {
        String config = device.getExtConfig();
        Intent i = new Intent();
        Bundle b = new Bundle();
        b.putString("device_id",""+device.getDevId());
        b.putString("name",""+device.getDevName());
        b.putString("device_style",""+device.getDevStyle());
        // isPTZ is true only for a non-null, non-empty config containing "PTZ". For example, a
        // missing config or "{}" gives false.
        if(config!=null&&!"".equals(config)&&config.contains("PTZ")){
            b.putBoolean("isPTZ",true);
        }else{
            b.putBoolean("isPTZ",false);
        }
        i.putExtras(b);
        i.setClass(getActivity(), LechengVideoPlayActivity.class);
        startActivity(i);
        getActivity().overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }


    /**
     * Chooses the detail screen by style prefix and fills the bundle to match. Door and leak
     * sensors get a state flag, gateways get an empty state, and humiture sensors get rounded
     * datapoint values. All three kinds carry id, name, style, status and the last update.
     */
    private void moveToDeviceDetailActivity(Device device) {
        Intent i = new Intent();
        Bundle b = new Bundle();
        b.putString("device_id", "" + device.getDevId());
        b.putString("name", "" + device.getDevName());
        b.putString("style", "" + device.getDevStyle());
        b.putString("status", device.getStatus());
        if (device.getDevStyle() != null && (device.getDevStyle().startsWith("sjsm.door") || device.getDevStyle().startsWith("sjsm.leak"))) {
            // An online door or leak sensor sends state "0" when isAlright() is true and "1"
            // otherwise. An offline one always sends "0". Any other status sends neither state nor
            // update.
            if ("online".equals(device.getStatus())) {
                b.putString("update", "" + device.getUpdate());
                if (device.isAlright()) {
                    b.putString("state", "0");
                } else {
                    b.putString("state", "1");
                }
            } else if ("offline".equals("" + device.getStatus())) {
                b.putString("update", "" + device.getUpdate());
                b.putString("state", "0");

            }
            // The cast requires these sensors to be SubDevice instances, so their parent id can be
            // passed on.
            SubDevice subDevice = (SubDevice) device;
            b.putString("ParentId", "" + subDevice.getParentId());
            i.setClass(getActivity(), DeviceDetailActivity.class);

        } else if (device.getDevStyle() != null && device.getDevStyle().startsWith("sjsm.gateway")) {
            // Both branches send the update value, but only the offline branch turns a null into
            // "null".
            if ("online".equals(device.getStatus())) {
                b.putString("update", device.getUpdate());
            } else if ("offline".equals(device.getStatus())) {
                b.putString("update", "" + device.getUpdate());
            }
            b.putString("state", "");
            i.setClass(getActivity(), GatewayDetailActivity.class);
        } else if (device.getDevStyle() != null && device.getDevStyle().startsWith("sjsm.humiture")) {
            if ("online".equals(device.getStatus())) {
                b.putString("update", device.getUpdate());
                // Needs at least two datapoints with numeric values. Each value is parsed as a
                // float and rounded to a whole number; e.g. "23.6" gives "24" and "-0.4" gives
                // "0".
                String wendu = "" + Math.round(Float.parseFloat(device.getDatapoints()[0].getV()));
                String shidu = "" + Math.round(Float.parseFloat(device.getDatapoints()[1].getV()));
                Log.i("TAG", "shidu" + shidu + "wendu" + wendu);
                b.putString("wendu", "" + wendu);
                b.putString("shidu", "" + shidu);
                // Each datapoint's own state goes along with its rounded value.
                b.putString("statewd", "" + device.getDatapoints()[0].getState());
                b.putString("statesd", "" + device.getDatapoints()[1].getState());
                Log.i("TAG", "statewd" + device.getDatapoints()[0].getState());
                Log.i("TAG", "statesd" + device.getDatapoints()[1].getState());
            } else if ("offline".equals("" + device.getStatus())) {
                // Offline humiture sensors send state "offline" and the update time instead of the
                // datapoint values.
                b.putString("state", "offline");
                b.putString("update", "" + device.getUpdate());
            }

            SubDevice subDevice = (SubDevice) device;
            b.putString("ParentId", "" + subDevice.getParentId());
            i.setClass(getActivity(), TemperatureDeviceDetailActivity.class);
        }
        i.putExtras(b);
        startActivity(i);
    }

    private void moveToDenghongVideoPlayActivity(Device device) {
        //获取摄像头列表
        updateCameraList(device);
    }


    /**
     * 获取摄像头列表
     */
    private void updateCameraList(final Device device) {
        // Fetches the camera list off the main thread; onPostExecute then runs on the UI thread. A
        // result of 0 counts as success, and any other code shows the network error toast.
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                return CameraListManager.getInstance().getCameraListFromServer();
            }

            @Override
            protected void onPostExecute(Integer integer) {
                if (integer == 0) {
                    ArrayList<CameraInfo> newCameraList = CameraListManager.getInstance().getCameraList();
                    Log.i("TAG", "登虹摄像头列表" + newCameraList.size());
                    // Clearing first means the list holds only this fetch, even when taps overlap.
                    mCameraList.clear();

                    for (CameraInfo cameraInfo : newCameraList) {
                        mCameraList.add(cameraInfo);
                    }
                    boolean found = false;
                    // The first camera whose source id contains the device id wins. This is a
                    // substring test, so device id "12" also matches source id "A12B". That
                    // camera's full source id, not the device id, is passed to the player.
                    for (int i = 0; i < mCameraList.size(); i++) {
                        if (mCameraList.get(i).getSrcId().contains(device.getDevId())) {
                            found = true;
                            Intent intent = new Intent();
                            Log.i("TAG", "mCameraList.get(i).getSrcId())" + mCameraList.get(i).getSrcId());
                            Log.i("TAG", "device.getDevId()" + device.getDevId());
                            intent.putExtra("device_id", "" + mCameraList.get(i).getSrcId());
                            intent.putExtra("name", "" + device.getDevName());
                            intent.setClass(getActivity(), DenghongVideoPlayActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                            break;
                        }
                    }
                    // 列表里没有这台设备时，打开摄像头列表让用户自己选
                    if (!found) {
                        startActivity(new Intent(getActivity(), DenghongVideoListActivity.class));
                    }
                } else {
                    showToast("网络异常，请稍后重试");
                }
            }
        }.execute();
    }

    /**
     * Returns the cached proxy for the camera's source id, or creates one through TcpBufferManager
     * and stores it. Holding the lock across the check and the put stops two callers from creating
     * two proxies for the same id.
     */
    private TcpBufferManager.ITcpBufferWrapper createFullrelayConnection(CameraInfo camera) {
        synchronized (mTcpBufferCache) {
            TcpBufferManager.ITcpBufferWrapper brokan;
            if (mTcpBufferCache.containsKey(camera.getSrcId())) {
                brokan = mTcpBufferCache.get(camera.getSrcId());
            } else {
                brokan = TcpBufferManager.getTcpProxy(getActivity(), camera);
                mTcpBufferCache.put(camera.getSrcId(), brokan);
            }
            return brokan;
        }
    }

    @Override
    public void onDevicesItemClicked(Device device) {
        // Routes by exact style string, and styles with no case do nothing. getDevStyle() must not
        // be null, because a switch on a null String throws.
        switch (device.getDevStyle()) {
            // The "ADD" style opens the same add-device screen as the add button.
            case "ADD":
                gotoAddDevice();
                break;
            case "fenvavel.ipcam.01":
                moveToVideoPlayActivity(device);
                break;
            case "360.ipcam.01":
                moveToqihuVideoPlayActivity(device);
                break;
            case "lechange.ipcam.01":
            case "lechange.ipcam.02":
                moveToLechengVideoPlayActivity(device);
                break;
            case "closeli.ipcam.01":
                moveToDenghongVideoPlayActivity(device);
                break;
            // These styles open an outside app found by package name rather than a screen of this
            // app.
            case "xiaomi.socket.01":
            case "xiaomi.ipcam.01":
            case "xiaomi.ipcam.02":
            case "xiaomi.lamp.01":
            case "xiaomi.pm25.01":
            case "xiaomi.air-cleaner.01":
            case "xiaomi.ihealth.01":
                launchMiHome();
                break;
            // All four styles share one method, which picks the screen from the style prefix.
            case "sjsm.gateway.01":
            case "sjsm.leak.01":
            case "sjsm.door.01":
            case "sjsm.humiture.01":
                moveToDeviceDetailActivity(device);
                break;
            case "boomsense.watch.01":
                // The watch screen gets the device id through Intent.EXTRA_TEXT and the name under
                // "deviceName".
                Intent intent1 = new Intent(getActivity(), WatchDetailActivity.class);
                intent1.putExtra(Intent.EXTRA_TEXT, device.getDevId());
                intent1.putExtra("deviceName", device.getDevName());
                startActivity(intent1);
                break;
            case "broadlink.socket.01":
                Intent itt=new Intent(getActivity(), BolianDetailActivity.class);
                // The extension config holds the device as JSON. It is turned into a BLDNADevice
                // and given the list name before being passed as the EXT_DEVICE extra.
                BLDNADevice bl = JsonUtil.objectFromJsonWithBoo(device.getExtConfig(), BLDNADevice.class);
                bl.setName(device.getDevName());
                KLog.json("home==",JsonUtil.jsonFromObject(bl));
                itt.putExtra("EXT_DEVICE",bl);
                startActivity(itt);
                break;
        }
    }

    @Override
    public void onDevicesDeleteClicked(final Device device) {
        // Only after the user confirms, leak, humiture and door sensors are removed through
        // removeSubDevice and the BLLet controller, and every other style through removeDevice.
        // Both paths then drop the device from AppContext.routers.
        switch (device.getDevStyle()) {
            case "sjsm.leak.01":
            case "sjsm.humiture.01":
            case "sjsm.door.01":
                showIosChoiceDialog("确认删除此设备", "取消", "确定", new DialogClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        super.onClick(v);
                        ((MainActivity) getActivity()).removeSubDevice((SubDevice) device);
                        BLLet.Controller.removeDevice(device.getDevId());
                        AppContext.routers.remove(device);
                    }
                });
                break;
            default:
                showIosChoiceDialog("确认删除此设备", "取消", "确定", new DialogClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        super.onClick(v);
                        ((MainActivity) getActivity()).removeDevice(device);
                        AppContext.routers.remove(device);
                    }
                });
        }
    }

    /**
     * Refreshes only rows whose device has its info-updated flag set, clearing each flag
     * afterward. It then clears the app-wide flag, so later resumes and pushes skip this until
     * something sets it again.
     */
    public void notifyItemPush() {
        for (Device d : AppContext.devices) {
            if (d.isDeviceInfoUpdated()) {
                // indexOf returns the first element equal to d, which is d's own row as long as
                // the list holds no equal duplicates.
                int index = AppContext.devices.indexOf(d);
                recyclerViewDevices.getAdapter().notifyItemChanged(index);
                AppContext.devices.get(index).setDeviceInfoUpdated(false);
            }
        }
        App.deviceInfoUpdated = false;
    }

    /**
     * When the package manager has no launch intent for the package, e.g. because the app is not
     * installed, an alert asks the user to install it.
     */
    private void launchMiHome() {
        Intent i = getActivity().getPackageManager()
                .getLaunchIntentForPackage("com.xiaomi.smarthome");
        if (i != null) {
            startActivity(i);
        } else {
            showIosAlertDialog("使用小米设备，请先安装米家应用", "确定");
        }
    }

    @Override
    public void onSocketResponse(String rspType, String JSONStr) {
        // Work that touches the list or activity is posted with runOnUiThread and skipped when
        // getActivity() is null, i.e. when the fragment is detached.
        if (rspType.equals("onDevInfo")) {
            // A device-info push refreshes rows only if the app-wide flag says some device
            // changed.
            if (App.deviceInfoUpdated && getActivity() != null)
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyItemPush();
                    }
                });
        } else if (rspType.equals("onDevConfig")) {
            SocketPushDevConfig socketPushDevConfig = JsonUtil.objectFromJson(JSONStr, SocketPushDevConfig.class);
            // A config push flagged "new" or "total" triggers a full device-config query. Other
            // flags and a null flag are ignored.
            if (socketPushDevConfig.getFlag() != null) {
                switch (socketPushDevConfig.getFlag()) {
                    case "new":
                    case "total":
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ((MainActivity) getActivity()).queryDevConfig();
                                }
                            });
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void onXiaoMiDeviceLongClick(final Device device) {
        // Long-press removal goes through removeDevice after confirmation and, unlike the delete
        // button, leaves AppContext.routers as it is.
        showIosChoiceDialog("确认删除此设备", "取消", "确定", new DialogClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                super.onClick(v);
                ((MainActivity) getActivity()).removeDevice(device);
            }
        });
    }

    /**
     * Controls which of the banner and the error image is shown. The error image is visible while
     * a page loads and after a main-frame error, and the WebView is shown only when a load
     * finishes without one.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Resetting here lets a good reload show the banner again after an earlier failure.
            isError = false;
            imgLoadError.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            if (uri.getHost() != null && uri.getHost().equals(Uri.parse(URL.http + URL.host).getHost())) {
                view.loadUrl(url);
            } else if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // onPageFinished fires after failed loads too, so the flag keeps the error image up in
            // that case.
            if (!isError) {
                imgLoadError.setVisibility(View.GONE);
                wvHead.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Older callback form, which reports only failures of the page itself.
            KLog.d("onreceived 1 " + errorCode + "\n" + description + "\n" + failingUrl);
            isError = true;
            wvHead.setVisibility(View.GONE);
            imgLoadError.setVisibility(View.VISIBLE);
        }

        @TargetApi(23)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            KLog.d("onreceived 2 " + error.getErrorCode());
            // Failures of subresources such as images are ignored, so only a main-page failure
            // hides the banner.
            if (!request.isForMainFrame()) {
                return;
            }
            isError = true;
            wvHead.setVisibility(View.GONE);
            imgLoadError.setVisibility(View.VISIBLE);
        }
    }

    class InNativeScript {
        Context context;

        InNativeScript(Context c) {
            context = c;
        }

        @JavascriptInterface
        public void runOnNativeScript(final String url) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent as = new Intent(getActivity(), BasicpackageActivity.class);
                    as.setData(Uri.parse(url));
                    startActivity(as);
                }
            });
        }
    }

}
