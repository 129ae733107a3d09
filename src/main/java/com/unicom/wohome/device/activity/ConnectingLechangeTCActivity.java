/*
 * Runs a camera's Wi-Fi setup screen: initRes reads the network and device extras, starts a 60 s
 * spinner countdown and asks Business whether the device is bound. If the device is unbound or
 * bound to this account, startConfig starts LCOpenSDK_ConfigWifi with mHandler as its callback
 * target, schedules progressRun to fail the setup after 60 s and posts the first online check
 * after 10 s. checkOnline asks Business whether the device is online and, while it is offline,
 * schedules itself again through startPolling messages every 2 s. When the device reports online,
 * isOffline is cleared and successOnline shows the button that opens the bind screen. onDestroy
 * drops every pending message and stops the config.
 */
package com.unicom.wohome.device.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.lechange.opensdk.api.bean.CheckDeviceBindOrNot;
import com.lechange.opensdk.api.bean.DeviceOnline;
import com.lechange.opensdk.configwifi.LCOpenSDK_ConfigWifi;
import com.unicom.wohome.R;
import com.unicom.wohome.device.common.Business;

import java.util.List;

/**
 * 类描述：连接乐橙TC
 */
public class ConnectingLechangeTCActivity extends Activity implements View.OnClickListener {
    private Button btn_ready_connect, btn_reconnect;
    private ImageView backIv, imgProgress;
    private TextView tv_connecting_hint;
    private TextView tvCountTime;
    private String device_id;
    private String security_code;
    RotateAnimation rotateAnimation;
    CountDownTimer timer;//倒计时
    /**
     * Message codes handled by mHandler; progressPoll and the retries in checkOnline post
     * startPolling, and checkOnline posts successOnline.
     */
    private final int startPolling = 0x10;
    private final int successOnline = 0x11;
    private final int asynWaitOnlineTimeOut = 0x12;
    private final int successAddDevice = 0X13;
    private Handler mHandler;
    private String SSID = "", SSID_PWD = "";
    /**
     * Stays true until an online reply of "1"; after that, later checkOnline replies and 1000
     * messages are ignored, so success is handled only once.
     */
    private boolean isOffline = true;

    private enum ConfigStatus {
        query,//轮询
        wifipair,//轮询失败
        wired, //有线配对
    }

    /**
     * Starts as query and becomes wifipair only on a 1000 message; nothing in this class sets
     * wired.
     */
    private ConfigStatus mConfigStatus = ConfigStatus.query;
    /**
     * Retry budget for the offline and -1000 replies in checkOnline: each retry costs one and
     * waits 2 s, so 25 retries span about 50 s.
     */
    private int time = 25;

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.backIv: //返回
                finish();
                break;
            case R.id.btn_reconnect: //返回
                finish();
                break;
            // Only reachable after successOnline makes the button visible; the bind screen gets
            // the same device_id and security_code this activity was started with.
            case R.id.btn_ready_connect: //进入绑定界面
                Intent bindIntent = new Intent(this, BindlechangeTCActivity.class);
                bindIntent.putExtra("device_id", device_id);
                bindIntent.putExtra("security_code", security_code);
                startActivity(bindIntent);
                break;
            case R.id.tv_connecting_hint: //返回
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connectinglechange);
        initRes();
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Runs on the thread that created the Handler, which is also where the Wi-Fi
                // config SDK delivers messages, because startConfig passes mHandler to it.
                switch (msg.what) {
                    case startPolling: //开始轮询
                        checkOnline();
                        break;
                    case successOnline: //上线成功
                        Log.i("TAG", "successOnline");
                        // progressRun has already been removed by stopConfig on the query and
                        // wifipair paths, so only the countdown and spinner are left to stop here.
                        btn_ready_connect.setVisibility(View.VISIBLE);
                        if (timer != null) timer.cancel();
                        if (rotateAnimation != null) rotateAnimation.cancel();
                        break;
                    case asynWaitOnlineTimeOut: //检查是否上线超时
                        Log.d("TAG", "checkIsOnlineTimeOut");
                        break;
                    case 1000: //超时
                        // This path polls at once instead of waiting for the 2 s retry chain, and
                        // wifipair status keeps the later replies from calling stopConfig again.
                        if (isOffline) {
                            mConfigStatus = ConfigStatus.wifipair;
                            stopConfig();
                            // Drops the pending 10 s poll and any queued retry so that only the
                            // check below runs.
                            mHandler.removeCallbacks(progressPoll);
                            mHandler.removeMessages(startPolling);
                            checkOnline();
                        }
                        break;
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every callback and message, so progressRun, progressPoll and queued
        // startPolling retries cannot touch views after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        LCOpenSDK_ConfigWifi.configWifiStop();
        if (timer != null) timer.cancel();
    }

    private void initRes() {
        // getExtras must not be null here; a missing extra leaves the matching field null, and
        // SSID and SSID_PWD are passed as they are to the config SDK.
        Bundle b = getIntent().getExtras();
        SSID = b.getString("SSID");
        SSID_PWD = b.getString("SSID_PWD");
        device_id = b.getString("device_id");
        security_code = b.getString("security_code");
        btn_ready_connect = (Button) findViewById(R.id.btn_ready_connect);
        backIv = (ImageView) findViewById(R.id.backIv);
        imgProgress = (ImageView) findViewById(R.id.img_progress);
        tvCountTime = (TextView) findViewById(R.id.tv_count_time);
        tv_connecting_hint = (TextView) findViewById(R.id.tv_connecting_hint);
        btn_reconnect = (Button) findViewById(R.id.btn_reconnect);

        btn_ready_connect.setOnClickListener(this);
        backIv.setOnClickListener(this);
        btn_reconnect.setOnClickListener(this);
        //倒计时
        int connectTime = 60;//倒计时
        // Matches the 60000 ms progressRun timeout in startConfig, so the countdown and the setup
        // failure end together.
        startCountDownTime(connectTime);

        /**
         * step1 检查设备是否已绑定
         */
        checkOnBindandremind();
    }

    /**
     * 开启倒计时
     */
    private void startCountDownTime(long time) {
        //始终顺时针旋转360度
        rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lir = new LinearInterpolator();
        rotateAnimation.setInterpolator(lir);
        // One full turn takes 600 ms and repeats until cancelled by success, by failure, or when
        // the countdown reaches 1.
        rotateAnimation.setDuration(600);//设置动画持续时间
        rotateAnimation.setRepeatCount(Animation.INFINITE);//设置重复次数
        imgProgress.startAnimation(rotateAnimation);
        // The time argument is in seconds: 60 becomes 60000 ms with one tick each 1000 ms.
        timer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long l) {
                // Integer division truncates, so 4999 ms left shows "4秒"; onFinish is empty, so
                // the label keeps the last tick.
                tvCountTime.setText(String.valueOf(l / 1000) + "秒");
                if (l / 1000 == 1 && rotateAnimation != null) {
                    rotateAnimation.cancel();
                }
            }

            @Override
            public void onFinish() {
            }
        }.start();
    }

    public void checkOnBindandremind() {

        //进行网络请求
        Business.getInstance().checkBindOrNot(device_id, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Business.RetObject retObject = (Business.RetObject) msg.obj;
                if (msg.what == 0) {
                    CheckDeviceBindOrNot.Response resp = (CheckDeviceBindOrNot.Response) retObject.resp;
                    // Unbound devices and devices bound to this account both start the config; a
                    // device bound to another account only shows a toast, and no config or polling
                    // is started.
                    if (!resp.data.isBind) {

                        startConfig();
                    } else if (resp.data.isBind && resp.data.isMine) {
                        //进行轮寻
                        startConfig();
                    } else {
                        toast("已经被他人绑定");
                    }
                } else {
                    toast(retObject.mMsg);
                }
            }
        });

    }

    private void startConfig() {
        // Null when the phone is not connected to SSID or the scan list has no match; it is still
        // passed to configWifiStart.
        String mCapabilities = getWifiCapabilities(SSID);
        // Both timers are queued before configWifiStart, so the failure timeout and the first poll
        // run even if the SDK never answers.
        mHandler.postDelayed(progressRun, 60000);
        mHandler.postDelayed(progressPoll, 10000);
        LCOpenSDK_ConfigWifi.configWifiStart(device_id, SSID, SSID_PWD, mCapabilities, mHandler);
    }

    private void stopConfig() {
        // Removes only progressRun; progressPoll and queued startPolling messages stay, so polling
        // goes on after the config stops.
        mHandler.removeCallbacks(progressRun);
        LCOpenSDK_ConfigWifi.configWifiStop();

    }

    /**
     * Fires 60 s after startConfig unless stopConfig removed it first; it shows the reconnect
     * button but leaves any queued polls in place.
     */
    private Runnable progressRun = new Runnable() {
        @Override
        public void run() {
            toast("超时配置失败");
            btn_reconnect.setVisibility(View.VISIBLE);
            if (timer != null) timer.cancel();
            if (rotateAnimation != null) rotateAnimation.cancel();
            stopConfig();
        }
    };
    /**
     * Posts startPolling instead of calling checkOnline directly, so the first check goes through
     * the same handleMessage path as later retries and can be removed with removeMessages.
     */
    private Runnable progressPoll = new Runnable() {
        @Override
        public void run() {
            mHandler.obtainMessage(startPolling).sendToTarget();
        }
    };

    private String getWifiCapabilities(String ssid) {
        String mCapabilities = null;
        ScanResult mScanResult = null;
        WifiManager mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (mWifiManager != null) {
            WifiInfo mWifi = mWifiManager.getConnectionInfo();
            // getSSID returns the name in quotes, so quotes are stripped before comparing; a
            // quoted network name becomes the bare name and then matches ssid.
            if (null != mWifi && null != mWifi.getSSID() && mWifi.getSSID().replaceAll("\"", "").equals(ssid)) {
                List<ScanResult> mList = mWifiManager.getScanResults();
                if (mList != null) {
                    for (ScanResult s : mList) {
                        // Takes the first scan result with that name; if several access points
                        // share the SSID, only the first one's capabilities are used.
                        if (s.SSID.replaceAll("\"", "").equals(ssid)) {
                            mScanResult = s;
                            break;
                        }
                    }
                }
            }
        }
        if (mScanResult != null) {
            mCapabilities = mScanResult.capabilities;
        }
        return mCapabilities;
    }

    private void toast(String content) {
        // Uses the application context, and the toast is passed to VdsAgent.showToast to be shown.
        Toast toast = (Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT));
        if (!(toast instanceof Toast)) {
            toast.show();
        } else {
            VdsAgent.showToast(toast);
        }
    }

    //检查是否在线
    private void checkOnline() {
        Business.getInstance().checkOnline(device_id, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Replies that arrive after success are dropped, so a retry that was still in
                // flight cannot post successOnline a second time.
                if (isOffline) {
                    Business.RetObject retObject = (Business.RetObject) msg.obj;
                    switch (msg.what) {
                        case 0:
                            DeviceOnline.Response resp = (DeviceOnline.Response) retObject.resp;
                            // Any value other than "1" counts as offline.
                            if (resp.data.onLine.equals("1")) {
                                switch (mConfigStatus) {
                                    case wired:
                                        Log.d("TAG", "有线配对....");
                                        break;
                                    case query:
                                        Log.d("TAG", "轮询....");
                                        stopConfig();
                                        break;
                                    case wifipair:
                                        break;
                                }
                                isOffline = false;
                                mHandler.obtainMessage(successOnline).sendToTarget();
                            } else {
                                // The camera may answer the config before it is online in the
                                // cloud: check again 2 s later while the retry budget lasts; it
                                // is refilled to 25 once used up.
                                if (mConfigStatus != ConfigStatus.wired && time <= 0) {
                                    Log.d("TAG", "offline..... try again max");
                                    time = 25;
                                } else if (mConfigStatus != ConfigStatus.wired) {
                                    time--;
                                    mHandler.sendEmptyMessageDelayed(startPolling, 2000);
                                }
                            }
                            break;

                        // Uses the same time budget as the offline branch: if 10 offline retries
                        // were used, -1000 gets 15 more. At zero this branch does not refill the
                        // budget, so polling stops.
                        case -1000:
                            if (time > 0) {
                                Log.d("TAG", "code:-1000..... try again checkOnline");
                                time = time - 1; //最多重试25次，每次间隔2s
                                mHandler.sendEmptyMessageDelayed(startPolling, 2000);
                            }
                            break;
                        // Any other error code ends the polling chain because no startPolling is
                        // queued; in query status the config is stopped too, and the server
                        // message is shown.
                        default:
                            switch (mConfigStatus) {
                                case wired:
                                    Log.d("TAG", "有线配对失败....");
                                    break;
                                case query:
                                    Log.d("TAG", "轮询失败....");
                                    stopConfig();
                                    break;
                                case wifipair:
                                    break;
                            }
                            toast(retObject.mMsg);
                            break;
                    }
                }
            }
        });
    }

    /**
     * 绑定设备
     */
    private void bindDevice() {
        // On what 0 it posts successAddDevice to mHandler; otherwise it shows the server message.
        Business.getInstance().bindDevice(device_id, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Business.RetObject retObject = (Business.RetObject) msg.obj;
                if (msg.what == 0) {
                    mHandler.obtainMessage(successAddDevice).sendToTarget();
                } else {
                    toast(retObject.mMsg);
                }
            }
        });
    }

}
