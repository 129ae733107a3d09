/*
 * Shows a 60-second countdown while waiting for a camera to come online, and then decides where to
 * go. initRes starts two background threads. startthread lowers progress once per second and posts
 * message 1 to handler. askCameraStatus asks CameraCmdApi every 5 s, for up to a minute, whether
 * the camera for waveId is activated, and on success adds its SN to snList on the UI thread. When
 * handler sees progress reach 0 it reads snList: an empty list shows the failure popup; otherwise
 * device_id "00000000" opens the camera list and any other id opens the add-success screen. Back
 * presses and the back icon open a quit popup instead of leaving.
 */
package com.unicom.wohome.device.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.qihoo.jiasdk.entity.BindResult;
import com.qihoo.jiasdk.play.CameraCmdApi;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wohome.R;
import com.unicom.wohome.device.AddDeviceSuccessActivity;
import com.unicom.wohome.device.activity.qihu.BegintoConnectQihuCam;
import com.unicom.wohome.device.activity.qihu.QihuCameraListActivity;
import com.unicom.wohome.main.device.AddDeviceActivity;

import java.util.ArrayList;

public class ConnectingActivity extends Activity implements View.OnClickListener {

    private ImageView iv_progress;
    private ImageView backIv;
    private TextView tv_connecting;
    /**
     * Seconds left on the countdown. The startthread worker writes it and handler reads it on the
     * main thread. It starts at 60 and only goes down, so the first message normally shows 59 and
     * the last shows 0.
     */
    private int progress = 60;
    private long startTime;
    /**
     * Read from the "waveId" extra and passed to CameraCmdApi.adkIfCameraActivated on every poll.
     */
    private String waveId = "";
    /**
     * SNs reported online by askCameraStatus. At the countdown's end its size tells success from
     * failure, and the list is forwarded as "sn_list".
     */
    private ArrayList<String> snList = new ArrayList<>();
    private String hgId = "";
    /**
     * Read from the "device_id" extra. It picks between the camera list and the success screen,
     * and is forwarded when setup restarts.
     */
    private String device_id = "";

    /**
     * Built with the no-argument constructor while the activity is constructed on the main thread,
     * so handleMessage runs on the main thread and may touch views and snList.
     */
    Handler handler = new Handler(){//进行倒计时
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    tv_connecting.setText(progress+"秒以后将连接成功");
                    // Only the last tick acts; every earlier message just refreshes the label.
                    if(progress==0){
                        // An empty list means askCameraStatus had not reported an SN when the
                        // count ended. A result arriving later is not seen here, because progress
                        // stays 0 and no more messages are sent.
                        if(snList.size()==0) {   //连接失败
                            //添加失败popupwindow
                            if (!isFinishing()) {
                                initPopsearch();
                            }
                        }else if (!isFinishing()) {
                            // The null check comes first because the id comes from an extra.
                            // "00000000" hands the whole snList to the camera list; any other id
                            // goes straight to the success screen with the "360.ipcam.01" style.
                            if(device_id != null && device_id.equals("00000000")){
                                // Setting poll keeps askCameraStatus from starting another polling
                                // thread from here on.
                                poll = true;
                                Intent intent = new Intent(ConnectingActivity.this,QihuCameraListActivity.class);
                                intent.putStringArrayListExtra("sn_list", snList);
                                startActivity(intent);
                                finish();
                            }else{
                                Intent intent = new Intent(ConnectingActivity.this,AddDeviceSuccessActivity.class);
                                intent.putExtra("deviceId", device_id);
                                intent.putExtra("style", "360.ipcam.01");
                                intent.putExtra("rename", "rename");
                                startActivity(intent);
                                finish();
                            }

                        }
                    }
             break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initRes must run before initEvent, because initEvent uses backIv, which initRes looks
        // up.
        setContentView(R.layout.activity_connecting);
        initRes();
        initEvent();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page timing is keyed by the simple class name; onPageStart here pairs with onPageEnd in
        // onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    private void initRes() {
        // Precondition: the starting intent must carry extras, since getExtras returns null
        // otherwise and the getString calls would throw.
        Bundle b = getIntent().getExtras();
        waveId = b.getString("waveId");
        device_id = b.getString("device_id");
        iv_progress = (ImageView) findViewById(R.id.iv_progress);
        backIv = (ImageView) findViewById(R.id.backIv);
        tv_connecting = (TextView) findViewById(R.id.tv_connecting);
        AnimationDrawable anim = (AnimationDrawable)iv_progress.getBackground();//这里要注意的是获取的不是iv_progress的图片资源而是它背景图片资源
        anim.start();
        // Both workers start together, so the 60 s countdown and the 60 s poll window run side by
        // side. An SN found in the last moments may land just before or just after the countdown
        // reaches 0.
        startthread();
        //这里开始轮询查询摄像头是否上线
        askCameraStatus();
    }

    /**
     * Runs on a plain thread with no stop flag, posting once a second until progress hits 0, even
     * after the activity finishes. Trace: at 60 it decrements to 59, posts and sleeps 1 s; at 1 it
     * goes to 0, posts, sleeps and the loop ends. That gives 60 messages over about 60 s.
     */
    private void startthread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while(progress>0){
                    progress--;
                    handler.sendEmptyMessage(1);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        }).start();
    }




    private void initEvent() {
        backIv.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // Only backIv is registered, by initEvent, and it shows the same quit popup as the back
        // key.
        switch (view.getId()){
            case R.id.backIv:
                initPop();
                break;
        }
    }
    //退出配置
    private void initDialog() {
        final Dialog dialog = new Dialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_quit,null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        TextView tv_continuewait = (TextView) view.findViewById(R.id.tv_continuewait);
        TextView tv_quit = (TextView) view.findViewById(R.id.tv_quit);
        tv_continuewait.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                dialog.dismiss();
            }
        });

        tv_quit.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                //打开配网界面，重复进行配网
                Intent intent = new Intent(ConnectingActivity.this,AddDeviceActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        if (!(dialog instanceof Dialog)) {
            dialog.show();
        } else {
            VdsAgent.showDialog(dialog);
        }
    }
    //退出配置
    private void initPop() {
        // MATCH_PARENT on both sides makes the popup cover the whole window, with the dialog_quit
        // content centred on it.
        final PopupWindow popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_quit,null);

        TextView tv_continuewait = (TextView) view.findViewById(R.id.tv_continuewait);
        TextView tv_quit = (TextView) view.findViewById(R.id.tv_quit);

        tv_continuewait.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Continue waiting only closes the popup; the countdown and polling threads keep
                // running.
                popupWindow.dismiss();
            }
        });

        tv_quit.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                //打开配网界面，重复进行配网
                Intent intent = new Intent(ConnectingActivity.this,AddDeviceActivity.class);
                // finish() closes this screen at once, so the countdown's isFinishing check later
                // keeps it from navigating.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        popupWindow.setContentView(view);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // Focusable, so the popup receives key and touch input while it is shown.
        popupWindow.setFocusable(true);
        // popupWindow is always a PopupWindow, so the VdsAgent call is the branch that runs; it
        // gets the same anchor, gravity and offsets.
        if (!(popupWindow instanceof PopupWindow)) {
            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER,0,0);
        } else {
            VdsAgent.showAtLocation(popupWindow, getWindow().getDecorView(), Gravity.CENTER,0,0);
        }
    }
    //连接扫描失败
    private void initPopsearch() {
        // Shown by handler only when the countdown ends with snList empty and the activity is not
        // finishing.
        final PopupWindow popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        View view = LayoutInflater.from(this).inflate(R.layout.pop_searchfail,null);
        TextView tv_backhome = (TextView) view.findViewById(R.id.tv_backhome);
        Button btn_readd = (Button) view.findViewById(R.id.btn_readd);
        btn_readd.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                popupWindow.dismiss();
                //打开添加设备界面，重新进行添加
                Intent intent = new Intent(ConnectingActivity.this,BegintoConnectQihuCam.class);
                // Restarting passes hgId and device_id on with NEW_TASK|CLEAR_TOP; neither button
                // in this popup calls finish on this activity itself.
                Bundle b = new Bundle();
                b.putString("hgId",hgId);
                b.putString("device_id", device_id);
                intent.putExtras(b);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        tv_backhome.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);

                //返回首页
                Intent intent = new Intent(ConnectingActivity.this,AddDeviceActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        popupWindow.setContentView(view);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setFocusable(true);
        if (!(popupWindow instanceof PopupWindow)) {
            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER,0,0);
        } else {
            VdsAgent.showAtLocation(popupWindow, getWindow().getDecorView(), Gravity.CENTER,0,0);
        }
    }


    @Override
    public void onBackPressed() {
        // Replaces the default back action: back never leaves directly but opens the quit popup,
        // whose quit button finishes the activity.
        initPop();
    }

    //轮询查询摄像头激活状态
    boolean poll;
    /**
     * poll lets at most one polling thread run; a call while it is set returns at once. The loop
     * asks until errorCode is 0 or 60000 ms pass since startTime. With fast calls that is about 12
     * requests, at 0, 5, …, 55 s.
     */
    public void askCameraStatus() {
        if (!poll) {
            poll = true;
            startTime = System.currentTimeMillis();
            new Thread() {
                // A field of the anonymous thread rather than a local, so the UI-thread Runnable
                // can read the last reply after the loop.
                BindResult bindResult;

                @Override
                public void run() {
                    // Always runs at least once, because the elapsed time starts near 0.
                    while (System.currentTimeMillis() - startTime < 1 * 60 * 1000) {
                        bindResult = CameraCmdApi.adkIfCameraActivated(waveId);
                        if (bindResult.errorCode == 0) {
                            break;
                        } else {
                            try {
                                Thread.sleep(5000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Cleared before the result reaches the UI thread, so a new round could start
                    // from this point.
                    poll = false;
                    // snList is only changed on the main thread through runOnUiThread, so handler
                    // never reads it mid-change.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again because the loop also ends on timeout; any non-zero
                            // code at that point is treated as a timeout.
                            if (bindResult.errorCode == 0) {
                                Toast toast = Toast.makeText(ConnectingActivity.this,
                                        "摄像头上线了 sn:" + bindResult.getSN(), Toast.LENGTH_LONG);
                                if (!(toast instanceof Toast)) {
                                    toast.show();
                                } else {
                                    VdsAgent.showToast(toast);
                                }
                                // The countdown reads this list only at its final tick.
                                snList.add(bindResult.getSN());
                            } else {
                                Toast toast = Toast.makeText(ConnectingActivity.this,
                                        "超时...", Toast.LENGTH_LONG);
                                if (!(toast instanceof Toast)) {
                                    toast.show();
                                } else {
                                    VdsAgent.showToast(toast);
                                }
                            }
                        }
                    });
                }
            }.start();
        }
    }



}
