/*
 * Checks that a device, named by the device_id extra, may be bound by the current user and is
 * online, and only then enables the button that passes device_id and security_code on to
 * BindlechangeActivity. initRes disables that button and starts the bind check. An unbound device,
 * or one bound by this user, goes on to checkOnline, while a device bound to someone else only
 * gets a toast. checkOnline's callback either posts successOnline to mHandler, which re-enables
 * the button, or posts startPolling two seconds later to call checkOnline again, spending one unit
 * of time per retry. The isOffline flag is shared by these callbacks: once a success sets it to
 * false, later replies are ignored.
 */
package com.unicom.wohome.device.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.lechange.opensdk.api.bean.CheckDeviceBindOrNot;
import com.lechange.opensdk.api.bean.DeviceOnline;
import com.unicom.wohome.R;
import com.unicom.wohome.device.common.Business;

/**
 * add the devices of lechange
 * 
 * 
 */
public class AddLechange_WiredActivity extends Activity implements View.OnClickListener {

    private ImageView backIv;
    private String device_id;
    private String security_code;
    private Button btn_prepare_ready;
    /**
     * Selects how checkOnline treats an offline reply; mConfigStatus below starts as wired and
     * nothing in this class reassigns it.
     */
    private enum ConfigStatus {
        // query status
        query,
        
        // wifi pairing
        wifipair,
        
        // wired pair (online)
        wired ;
    }

    /**
     * Message codes for mHandler: startPolling re-runs checkOnline, successOnline enables the next
     * button, and asynWaitOnlineTimeOut is only logged.
     */
    private final int startPolling = 16;
    private final int successOnline = 17;
    private final int asynWaitOnlineTimeOut = 18;
    private Handler mHandler;
    /**
     * Stays true until checkOnline sees the device online; after that, every checkOnline reply is
     * dropped at its first line.
     */
    private boolean isOffline = true;
    /**
     * Retry budget for checkOnline. Each retry is posted 2 s later, so 25 retries add up to at
     * least 50 s of waiting.
     */
    private int time = 25;
    private ConfigStatus mConfigStatus = ConfigStatus.wired;


    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
        case R.id.backIv:
            finish();
            break;

        case R.id.btn_prepare_ready:
            Intent intent = new Intent(AddLechange_WiredActivity.this, BindlechangeActivity.class);
            intent.putExtra("device_id", device_id);
            intent.putExtra("security_code", security_code);
            startActivity(intent);
            break;


        default:
            break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lechangewired);
        initRes();
        
        // Created after initRes has already started the bind check, and checkOnline's retry and
        // success paths post to it. The no-argument Handler runs handleMessage on the looper of
        // the thread that creates it, here the thread running onCreate, so the button changes
        // happen there.
        mHandler = new Handler()
        {

            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                switch (msg.what)
                {

                    case startPolling:
                        // polling
                        checkOnline();
                        break;

                    case successOnline:
                        Log.i("TAG", "successOnline");
                        btn_prepare_ready.setClickable(true);
                        btn_prepare_ready.setEnabled(true);
                        break;

                    // The timeout is only logged and then falls out of the switch, which leaves
                    // the button disabled.
                    case asynWaitOnlineTimeOut:
                        Log.d("TAG", "checkIsOnlineTimeOut");

                }
            }
        };
    }

    private void initRes() {
        // Either extra may be absent, in which case null is passed on to the bind check and to the
        // next screen.
        device_id = getIntent().getStringExtra("device_id");
        security_code = getIntent().getStringExtra("security_code");

        btn_prepare_ready = (Button) findViewById(R.id.btn_prepare_ready);
        backIv = (ImageView) findViewById(R.id.backIv);
        backIv.setOnClickListener(this);
        btn_prepare_ready.setOnClickListener(this);

        // The new button can't be clicked when not online
        // 当不是online的时候,新button不能被点击
        btn_prepare_ready.setEnabled(false);
        btn_prepare_ready.setClickable(false);
        // Starts the chain that can enable the button; until it succeeds, the screen only offers
        // Back.
        checkOnBindandline();

    }

    /**
     * 在线情况下检测是否被绑定
     */
    private void checkOnBindandline()
    {

        /**
         * check has bind or not
         */
        Business.getInstance().checkBindOrNot(device_id, new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                // msg.what 0 means success, and reto.resp then holds the parsed response; any
                // other code shows reto.mMsg as a toast.
                Business.RetObject reto = (Business.RetObject) msg.obj;
                switch (msg.what)
                {
                    case 0:
                        CheckDeviceBindOrNot.Response resp = (CheckDeviceBindOrNot.Response) reto.resp;
                        // Three outcomes. A device that is not bound goes to the online check, and
                        // so does one that is bound with isMine set. One bound by another account
                        // gets the escaped message toast, and the button stays disabled.
                        if (!resp.data.isBind)
                        {// unbind
                            checkOnline();
                        }
                        else
                        {
                            if (resp.data.isBind && resp.data.isMine)
                            {// bound by me
                                checkOnline();
                            }
                            else
                            {
                                toast("\u5df2\u7ecf\u88ab\u4ed6\u4eba\u7ed1\u5b9a");
                            }
                        }
                        break;
                    default:
                        toast(reto.mMsg);
                }
            }
        });
    }

    
    /**
     * Builds a short toast on the application context and shows it through VdsAgent, so the
     * analytics agent records it.
     */
    private void toast(String content)
    {
        Toast toast = Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT);
        VdsAgent.showToast(toast);
    }

    /**
     * check device online status
     */
    private void checkOnline()
    {

        Business.getInstance().checkOnline(device_id, new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                // A reply that arrives after the device was already seen online, for example from
                // a retry queued earlier, is ignored here.
                if (!isOffline)
                {
                    return;
                }

                Business.RetObject reto = (Business.RetObject) msg.obj;

                DeviceOnline.Response resp = null;
                switch (msg.what)
                {
                    case 0:// success
                        resp = (DeviceOnline.Response) reto.resp;
                        // the online parameter, "1" is online
                        if (resp.data.onLine.equals("1"))
                        {
                            // Only the log line differs by status; wifipair has no case and logs
                            // nothing.
                            switch (mConfigStatus)
                            {
                                case query:
                                    Log.d("TAG", "\u8f6e\u8be2....");
                                    break;
                                case wired:
                                    Log.d("TAG", "\u6709\u7ebf\u914d\u5bf9....");
                                    break;
                            }

                            toast("Online");
                            // Set before posting successOnline, so any reply that is still pending
                            // from a queued retry is dropped.
                            isOffline = false;
                            mHandler.obtainMessage(successOnline).sendToTarget();
                        }
                        else
                        {
                            // With the wired status, an offline reply is final: one toast and no
                            // retry. Other statuses keep polling until time reaches 0, then reset
                            // time to 25 so a later check starts with a full budget.
                            if (mConfigStatus == ConfigStatus.wired)
                            {
                                Log.d("TAG", "offline..... wired");
                                toast("offline");
                            }
                            else
                            {
                                if (time > 0)
                                {
                                    Log.d("TAG", "offline..... try again checkOnline");
                                    // Posts startPolling 2 s later so mHandler calls checkOnline
                                    // again. time drops by one on each retry.
                                    time--;

                                    mHandler.sendEmptyMessageDelayed(startPolling, 2000);
                                    return;
                                }
                                Log.d("TAG", "offline..... try again max");
                                time = 25;
                                toast("offline");
                            }
                        }
                        break;

                    // -1000 retries on the same time budget whatever the status. After 25
                    // consecutive -1000 replies, the 26th finds time at 0 and returns without a
                    // toast, and time is left at 0.
                    case -1000:
                        if (time > 0)
                        {
                            Log.d("TAG", "code:-1000..... try again checkOnline");
                            time--;

                            mHandler.sendEmptyMessageDelayed(startPolling, 2000);
                        }
                        return;
                    // Any other code logs according to status and toasts the message carried in
                    // reto; no retry is scheduled.
                    default:
                        switch (mConfigStatus)
                        {

                            case query:
                                Log.d("TAG", "\u8f6e\u8be2\u5931\u8d25....");
                                break;
                            case wired:
                                Log.d("TAG", "\u6709\u7ebf\u914d\u5bf9\u5931\u8d25....");
                                break;
                        }
                        toast(reto.mMsg);
                }
            }

        });
    }

   

}
