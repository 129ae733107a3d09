/*
 * Runs Wi-Fi setup of a device through LCOpenSDK_ConfigWifi and waits for it to come online,
 * showing a 60-second countdown. initRes reads the network name, password, device id and security
 * code, starts the countdown and a rotation, then asks Business whether the device is bound. When
 * it is unbound or bound to this user, startConfig begins pairing and schedules a 60 s failure
 * timeout and a first online check at 10 s. checkOnline replies are handled while isOffline is
 * true, retrying against the time budget; going online stops the countdown and shows the button
 * that opens BindlechangeActivity. mHandler carries these steps on the main thread, and onDestroy
 * clears it and stops the pairing.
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

public class ConnectingLechangeActivity extends Activity implements View.OnClickListener {

    private ImageView backIv;
    private Button btn_ready_connect;
    private Button btn_reconnect;
    private TextView tvCountTime;
    private TextView tv_connecting_hint;
    private ImageView imgProgress;

    /**
     * Delay in ms before progressRun declares failure. It equals the 60 s countdown, but the
     * countdown starts in initRes, before the bind-check reply, so it runs out slightly earlier.
     */
    private static final int PROGRESS_TIMEOUT_TIME = 60 * 1000;
    /**
     * Cancelled when the device comes online, on timeout and in onDestroy.
     */
    CountDownTimer timer;

    private Handler mHandler;
    /**
     * what codes for mHandler. They share its switch with the literal 1000 case, so any new code
     * must not collide with it.
     */
    private final int startPolling = 16;
    private final int successOnline = 17;
    private final int asynWaitOnlineTimeOut = 18;
    private final int successAddDevice = 19;

    /**
     * Cancelled on the same events as timer, and also on the tick with one second left.
     */
    RotateAnimation rotateAnimation;

    private String security_code;
    private String device_id;
    private String SSID = "";
    private String SSID_PWD = "";
    /**
     * Stays true until a checkOnline reply says the device is online. Every checkOnline reply and
     * the 1000 case do nothing once it is false, so a late reply cannot undo success.
     */
    private boolean isOffline = true;
    /**
     * Starts as query; the 1000 case in mHandler moves it to wifipair.
     */
    private ConfigStatus mConfigStatus = ConfigStatus.query;

    /**
     * Retry budget for checkOnline replies that are offline or -1000. Each retry waits 2 s and
     * uses one unit, so 25 retries add about 50 s of waiting.
     */
    private int time = 25;

    /**
     * Shapes checkOnline replies. In query, an online or failed reply also stops the pairing; in
     * wired, offline replies are not retried; wifipair does neither.
     */
    private enum ConfigStatus {
        query, wifipair, wired
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // backIv, btn_reconnect and tv_connecting_hint all just close this screen. Only
        // btn_ready_connect moves on, and it leaves this screen open underneath.
        switch (view.getId()){
            case R.id.backIv:
                finish();
                break;
            case R.id.btn_reconnect:
                finish();
                break;
            case R.id.btn_ready_connect:
                Intent intent = new Intent(ConnectingLechangeActivity.this,BindlechangeActivity.class);
                intent.putExtra("device_id",device_id);
                intent.putExtra("security_code",security_code);
                startActivity(intent);
                break;
            case R.id.tv_connecting_hint:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connectinglechange);
        initRes();
        // Assigned after initRes has already started the bind check. startConfig, reached from
        // that check's reply, posts to mHandler. This works because the reply is handled through a
        // Handler on the main looper, which runs only after onCreate returns.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case successOnline://    成功上线
                        Log.i("TAG", "successOnline");
                        //显示下一步按钮，停止倒计时
                        btn_ready_connect.setVisibility(View.VISIBLE);
                        if(timer!=null){
                            timer.cancel();
                        }
                        if(rotateAnimation!=null){
                            rotateAnimation.cancel();
                        }
                        break;
                    case asynWaitOnlineTimeOut://    超时
                        Log.d("TAG", "checkIsOnlineTimeOut");
                        //显示重新配置按钮，停止倒计时
                        btn_reconnect.setVisibility(View.VISIBLE);
                        if(timer!=null){
                            timer.cancel();
                        }
                        if(rotateAnimation!=null){
                            rotateAnimation.cancel();
                        }
                        break;
                    // This class never posts 1000 itself; mHandler is handed to configWifiStart.
                    // While still offline, this case switches to wifipair, stops the pairing and
                    // its timeout, and checks at once instead of waiting for the 10 s poll.
                    case 1000:
                        if (isOffline) {
                            mConfigStatus = ConfigStatus.wifipair;
                            stopConfig();
                            // Cancels the scheduled 10 s poll and any pending retry so no second
                            // check chain runs.
                            mHandler.removeCallbacks(progressPoll);
                            mHandler.removeMessages(startPolling);
                            checkOnline();
                        }
                        break;
                    // Posted by progressPoll after 10 s and by the 2 s retries in checkOnline;
                    // each posting starts exactly one check.
                    case startPolling:
                        checkOnline();
                        break;
                    default:
                        break;
                }
            }
        };
    }


    private void initRes() {
        // Precondition: the intent must carry extras, or getExtras returns null and these reads
        // throw.
        Bundle b = getIntent().getExtras();
        SSID = b.getString("SSID");
        SSID_PWD = b.getString("SSID_PWD");
        device_id = b.getString("device_id");
        security_code = b.getString("security_code");
        btn_ready_connect = (Button) findViewById(R.id.btn_ready_connect);
        backIv = (ImageView) findViewById(R.id.backIv);
        imgProgress = (ImageView) findViewById(R.id.img_progress);
        tvCountTime = (TextView) findViewById(R.id.tv_count_time);
        tv_connecting_hint = (TextView)findViewById(R.id.tv_connecting_hint);
        btn_reconnect = (Button) findViewById(R.id.btn_reconnect);

        btn_ready_connect.setOnClickListener(this);
        backIv.setOnClickListener(this);
        btn_reconnect.setOnClickListener(this);

        // 60 s, the same span as PROGRESS_TIMEOUT_TIME.
        int connectTime = 60;
        startCountDownTime(connectTime);

        //检查设备绑定状态，未被他人绑定时开始配网
        checkOnBindandremind();
    }

    /**
     * 启动倒计时
     *
     * @param time 倒计时秒数
     */
    private void startCountDownTime(long time) {
        // Pivots on the image's own centre (0.5 relative on both axes) and keeps turning until
        // cancelled.
        rotateAnimation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
// 设置匀速旋转，一直转
        rotateAnimation.setInterpolator(new LinearInterpolator());
// 动画持续时间
        rotateAnimation.setDuration(600);
//设置旋转次数
        rotateAnimation.setRepeatCount(Animation.INFINITE);
//启动动画
        imgProgress.startAnimation(rotateAnimation);


        // onTick receives the milliseconds left; integer division gives whole seconds, so for
        // example 42700 ms shows "42秒".
        timer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long second) {
                // The one-second check holds on a tick with 1000 to 1999 ms left. If
                // btn_ready_connect is still GONE then, the device is taken as not online and
                // btn_reconnect appears. onFinish is empty, so this tick is the last visible
                // action.
                tvCountTime.setText(String.valueOf(second / 1000) + "秒");

                /** 如果到达一秒钟 */
                if (second / 1000 == 1) {
                    //停止动画，未上线时显示重新配置按钮
                    if(rotateAnimation!=null){
                        rotateAnimation.cancel();
                    }
                    if(btn_ready_connect.getVisibility() == View.GONE)
                        btn_reconnect.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish() {
            }
        };
        timer.start();
    }

    /**
     * Not bound and bound to this user both lead to startConfig. A device bound to someone else
     * only gets a toast and no pairing starts, so the countdown runs out with nothing in progress.
     * Any non-zero what shows the RetObject message.
     */
    public void checkOnBindandremind() {
        Business.getInstance().checkBindOrNot(
                device_id, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        Business.RetObject retObject = (Business.RetObject) msg.obj;
                        if (msg.what == 0) {
                            CheckDeviceBindOrNot.Response resp = (CheckDeviceBindOrNot.Response) retObject.resp;
                            if (!resp.data.isBind) {    //没有绑定
                                startConfig();
                            } else if (resp.data.isBind && resp.data.isMine) {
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
        // May be null when the phone is not on this network or no scan result matches; it is
        // passed to configWifiStart as it is.
        String mCapabilities = getWifiCapabilities(SSID);
        // progressRun fails the setup after 60 s, and progressPoll triggers the first online check
        // after 10 s.
        mHandler.postDelayed(progressRun, PROGRESS_TIMEOUT_TIME);
        mHandler.postDelayed(progressPoll, 10 * 1000);
        LCOpenSDK_ConfigWifi.configWifiStart(device_id, SSID, SSID_PWD, mCapabilities, mHandler);
    }

    /**
     * Removes only the timeout. A scheduled progressPoll or pending startPolling retry is left
     * alone, which is why the 1000 case removes those itself.
     */
    private void stopConfig() {
        mHandler.removeCallbacks(progressRun);
        LCOpenSDK_ConfigWifi.configWifiStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message on mHandler, including
        // progressRun, progressPoll and startPolling retries. The handlers given to Business are
        // separate objects and are not cleared here.
        mHandler.removeCallbacksAndMessages(null);
        LCOpenSDK_ConfigWifi.configWifiStop();
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Returns the security capabilities string of the network named ssid, or null. It only looks
     * when the phone is connected to that same network. getSSID usually wraps the name in quotes,
     * so they are stripped before comparing; "\"HomeNet\"" matches HomeNet. The first matching
     * scan result wins.
     */
    private String getWifiCapabilities(String ssid) {
        ScanResult mScanResult = null;
        WifiManager mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context
                .WIFI_SERVICE);
        if (mWifiManager != null) {
            WifiInfo mWifi = mWifiManager.getConnectionInfo();
            if (mWifi != null && mWifi.getSSID() != null
                    && mWifi.getSSID().replaceAll("\"", "").equals(ssid)) {
                List<ScanResult> mList = mWifiManager.getScanResults();
                if (mList != null) {
                    for (ScanResult scanResult : mList) {
                        if (scanResult.SSID.replaceAll("\"", "").equals(ssid)) {
                            mScanResult = scanResult;
                            break;
                        }
                    }
                }
            }
        }
        String mCapabilities = null;
        if (mScanResult != null) {
            mCapabilities = mScanResult.capabilities;
        }
        return mCapabilities;
    }

    /**
     * Runs 60 s after startConfig unless stopConfig removed it first. It reports failure, shows
     * btn_reconnect, stops the countdown and the rotation, and stops the pairing.
     */
    private Runnable progressRun = new Runnable() {
        @Override
        public void run() {
            toast("超时配置失败");
            btn_reconnect.setVisibility(View.VISIBLE);
            if(timer!=null){
                timer.cancel();
            }
            if(rotateAnimation!=null){
                rotateAnimation.cancel();
            }
            stopConfig();
        }
    };

    /**
     * Posts startPolling instead of calling checkOnline directly, so the first check goes through
     * the same switch case as the 2 s retries.
     */
    private Runnable progressPoll = new Runnable() {
        @Override
        public void run() {
            mHandler.obtainMessage(startPolling).sendToTarget();
        }
    };

    /**
     * toast is always a Toast, so the VdsAgent branch is the one that runs.
     */
    private void toast(String content) {
        Toast toast = Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT);
        if (!(toast instanceof Toast)) {
            toast.show();
        } else {
            VdsAgent.showToast(toast);
        }
    }

    /**
     * Each call sends one online request, and its reply is ignored once isOffline is false.
     * Example with the budget at 25: an offline reply in query mode lowers it to 24 and posts
     * startPolling 2 s later, which calls this again. After 25 such replies it is 0, and the 26th
     * offline reply resets it to 25 without posting, so the chain stops there.
     */
    private void checkOnline() {
        Business.getInstance().checkOnline(
                device_id, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (isOffline) {
                            Business.RetObject retObject = (Business.RetObject) msg.obj;
                            switch (msg.what) {
                                case 0:
                                    DeviceOnline.Response mRes = (DeviceOnline.Response) retObject.resp;
                                    String onLine = mRes.data.onLine;
                                    // onLine is compared as the string "1"; any other value, such
                                    // as "0", counts as offline.
                                    if (onLine.equals("1")) {
                                        switch (mConfigStatus) {
                                            case wired:
                                                Log.d("TAG", "有线配对....");
                                                break;
                                            case query:
                                                Log.d("TAG", "轮询....");
                                                stopConfig();
                                                break;
                                            default:
                                                break;
                                        }
                                        // Set before successOnline is sent, so any reply still in
                                        // flight is dropped.
                                        isOffline = false;
                                        mHandler.obtainMessage(successOnline).sendToTarget();
                                    } else {
                                        if (mConfigStatus != ConfigStatus.wired) {
                                            // The camera may answer the config before it is online
                                            // in the cloud: check again 2 s later while the retry
                                            // budget lasts; it is refilled to 25 once used up.
                                            if (time <= 0) {
                                                Log.d("TAG", "offline..... try again max");
                                                time = 25;
                                            } else {
                                                time--;
                                                mHandler.sendEmptyMessageDelayed(startPolling, 2000);
                                            }
                                        }
                                    }
                                    break;
                                // Unlike the offline case, a spent budget here is not refilled, so
                                // -1000 replies stop retrying once time reaches 0.
                                case -1000:
                                    // Retries only while the budget is above zero. Each retry
                                    // posts startPolling 2 s later, which calls checkOnline again.
                                    if (time > 0) {
                                        Log.d("TAG", "code:-1000..... try again checkOnline");
                                        time--;
                                        mHandler.sendEmptyMessageDelayed(startPolling, 2000);
                                    }
                                    break;
                                // Any other code ends the chain, since nothing is rescheduled. In
                                // query mode the pairing is also stopped, and the server message
                                // is shown.
                                default:
                                    switch (mConfigStatus) {
                                        case wired:
                                            Log.d("TAG", "有线配对失败....");
                                            break;
                                        case query:
                                            Log.d("TAG", "轮询失败....");
                                            stopConfig();
                                            break;
                                        default:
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
     * On success it posts successAddDevice to mHandler; any other code shows the server message.
     */
    private void bindDevice() {
        Business.getInstance().bindDevice(
                device_id, new Handler() {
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
