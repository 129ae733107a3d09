/*
 * Credentials arrive as intent extras; onCreate starts the countdown first and then hands them to
 * DevConfigModel, with this activity as the listener. configend either opens the failure screen or
 * starts a probe, and the first device that probe reports is registered and bound over HTTP. The
 * bind reply comes back through onHttpResponse, which opens the success screen with the probed
 * device. The timer and mBldnaDevice are shared across these steps, so initRes must run before
 * devConfig, and the device must be stored before addsuccess sends its request.
 */
package com.unicom.wohome.device.activity.broadlink;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;
import cn.com.broadlink.sdk.interfaces.controller.BLDeviceScanListener;
import cn.com.broadlink.sdk.param.controller.BLDeviceConfigParam;

import com.common.app.net.response.bindResponse;
import com.beldelix.app.net.HttpRequest;
import com.beldelix.app.net.URL;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.JsonUtil;
import com.socks.library.KLog;
import com.unicom.wohome.R;
import com.unicom.wohome.device.AddDeviceSuccessActivity;
import com.unicom.wohome.device.activity.broadlink.common.DownLoadScriptTask;
import com.unicom.wohome.device.activity.broadlink.interfacer.DevConfigModel;
import com.unicom.wohome.device.activity.broadlink.presenter.DevConfigIModeImpl;
import com.unicom.wohome.device.activity.broadlink.presenter.DevConfigListener;
import com.unicom.wohome.device.activity.qihu.Add360CamerafailActivity;

/**
 * Sends Wi-Fi credentials to the device, then probes for it and binds it to the account. It ends
 * on the success or failure screen. A 60-second countdown covers the configuration step and
 * restarts for the probe.
 */
public class BolianConnecting extends BaseActivity implements DevConfigListener{

    /**
     * Extra keys read in onCreate; an empty or missing SSID skips configuration, so only the
     * countdown runs and it ends on the failure screen.
     */
    public static String EXT_SSID = "ssid";
    public static String EXT_PASS = "pass";
    public static String EXT_GATEWAY = "gateway";

    private DevConfigModel mDevConfigModel;
    private BLDNADevice mBldnaDevice;
    /**
     * Created in onCreate and held only while startConfig runs.
     */
    private WifiManager.MulticastLock multicastLock;
    private ImageView imgProgress;
    private CountDownTimer timer;
    private TextView tvCountTime;
    RotateAnimation rotateAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initRes();
        mDevConfigModel = new DevConfigIModeImpl();
        WifiManager manager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        multicastLock = manager.createMulticastLock("BoardLinkMultiLink");

        String ssid = getIntent().getStringExtra(EXT_SSID);
        String pass = getIntent().getStringExtra(EXT_PASS);
        String gateway = getIntent().getStringExtra(EXT_GATEWAY);
        if (!TextUtils.isEmpty(ssid)) {
            devConfig(ssid, pass, gateway);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Probing stops whenever the screen leaves the foreground.
        BLLet.Controller.stopProbe();
    }

    /**
     * Starts the SDK probe and installs a one-shot scan listener; the first device it reports, new
     * or already known, is the one bound to the account.
     */
    private void devProbleListener() {

        BLLet.Controller
                .startProbe();
        BLLet.Controller
                .setOnDeviceScanListener(new BLDeviceScanListener() {
                    @Override
                    public void onDeviceUpdate(final BLDNADevice bldnaDevice,
                                               boolean isnewdevice) {
                        // 停止扫描
                        BLLet.Controller.stopProbe();
                        // With the listener cleared, later scan results are ignored, so only one
                        // bind request is sent.
                        BLLet.Controller.setOnDeviceScanListener(null);
                        // 区分新设备还是旧设备
                        if (isnewdevice) {
                            // Only a device the SDK reports as new is added to it and has its
                            // script downloaded; a known device goes straight to binding.
                            BLLet.Controller.addDevice(bldnaDevice);
                            mBldnaDevice = bldnaDevice;
                            addsuccess(mBldnaDevice);
                            KLog.d("new");
                            // 下载设备脚本
                            new DownLoadScriptTask().execute(bldnaDevice);
                        } else {
                            mBldnaDevice = bldnaDevice;
                            addsuccess(mBldnaDevice);
                            KLog.d("not new");
                        }
                    }
                });
    }

    private void initRes(){
        imgProgress  = (ImageView) findViewById(R.id.img_progress);
        tvCountTime  = (TextView) findViewById(R.id.tv_count_time);
        int  t;
        // Sixty seconds: the CountDownTimer gets 60 000 ms with a tick every second.
        t = 60;
        startCountDownTime(t);
    }

    @Override
    public int rootViewRes() {
        return R.layout.activity_bolianconnect;
    }

    /***
     * 绑定设备到用户帐号下
     *
     **/
    private void addsuccess(final BLDNADevice bldnaDevice){

        // The timer and the request are touched from the UI thread, because this method is called
        // from the scan callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cancelling first keeps the timeout from opening the failure screen while the
                // bind request is in flight; the result arrives in onHttpResponse through
                // getHandler().
                timer.cancel();
                HttpRequest.getInstance().bindDevice("new",bldnaDevice.getDid(), "broadlink.socket.01","", JsonUtil.jsonFromObject(bldnaDevice), getHandler());
            }
        });
    }

    /**
     * Opens the failure screen for this device type and closes the flow; configuration failure,
     * timeout and bind failure all end here.
     */
    private void addfialed(){
        Intent intent=new Intent(this, Add360CamerafailActivity.class);
        intent.putExtra("device_type","broadlink.socket.01");

        startActivity(intent);
        finish();
    }
    private void startCountDownTime(long time) {

        rotateAnimation = new RotateAnimation(0f, 360f,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
        rotateAnimation.setDuration(600);//设置动画持续周期
        rotateAnimation.setRepeatCount(-1);//设置重复次数
        imgProgress.startAnimation(rotateAnimation);

        // startAnimation replaces the animation already on the view, so this second one is what
        // runs; the field now points to it, and onFinish cancels it.
        rotateAnimation = new RotateAnimation(0f, 360f,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin2 = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin2);
        rotateAnimation.setDuration(600);//设置动画持续周期
        rotateAnimation.setRepeatCount(-1);//设置重复次数
        imgProgress.startAnimation(rotateAnimation);

        timer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long l) {
                // l is the remaining time in milliseconds, truncated to whole seconds: 42 500 ms
                // shows 42秒.
                tvCountTime.setText(String.valueOf(l / 1000) + "秒");
            }

            @Override
            public void onFinish() {
                // Timeout means configuration or probing did not finish. Probing is stopped and
                // the failure screen opens.
                rotateAnimation.cancel();
                BLLet.Controller.stopProbe();
                addfialed();

            }
        };
        timer.start();
    }

    @Override
    public void configStart(){

    }

    @Override
    public void configend(boolean cucceed){
        if(cucceed){
            // The countdown is restarted here, so the probe that follows has its own time limit.
            timer.cancel();
            // Calling start() after cancel() counts down again from the full 60 seconds given at
            // construction.
            timer.start();
            devProbleListener();

        }else {
            addfialed();
        }
    }

    public void devConfig(String ssid, String password, String gateway) {
        BLDeviceConfigParam cfg = new BLDeviceConfigParam();

        cfg.setSsid(ssid);
        cfg.setPassword(password);
        cfg.setGatewayaddr(gateway);
        cfg.setVersion(2);
        // Android drops multicast packets for an app unless it holds a MulticastLock, so the lock
        // is held around startConfig.
        multicastLock.acquire();
        mDevConfigModel.startConfig(cfg, this);
        multicastLock.release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(timer != null){
            timer.cancel();
        }
        // Stopping the probe and clearing the listener keeps a late scan result from starting a
        // bind after the screen is gone.
        BLLet.Controller.stopProbe();
        BLLet.Controller.setOnDeviceScanListener(null);
    }

    @Override
    public void onHttpResponse(int requsetId, int reCode, String response) {
        // A null reply is ignored without opening either result screen.
        if (response == null) {
            return;
        }
        switch (requsetId) {
            case URL.CMD.BIND_DEVICE:
                bindResponse mbindResponse= JsonUtil.objectFromJson(response,bindResponse.class);
                if(mbindResponse.isSuccess()){

                    showToast("绑定成功");
                    Intent i=new Intent();

                    i.putExtra("style","broadlink.socket.01");
                    // The scan listener stored mBldnaDevice before the bind request was sent, so
                    // it holds the device this reply is about.
                    i.putExtra("deviceId",mBldnaDevice.getDid() );
                    i.putExtra("nickName",mBldnaDevice.getName() );
                    i.putExtra("EXT_DEVICE",mBldnaDevice);

                    i.setClass(this,AddDeviceSuccessActivity.class);
                    startActivity(i);
                    finish();
                }else {
                    addfialed();
                    showToast("绑定失败");


                }
                break;

        }

    }
}
