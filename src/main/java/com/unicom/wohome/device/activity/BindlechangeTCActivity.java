/*
 * Binds a camera of style "lechange.ipcam.02" from the device id and security code in the
 * launching intent, showing a 60-second countdown while the request runs. The flow matches the
 * other bind screen: start the request, bind the views, start the animation and the countdown. The
 * screen also gives the imageView view its own cloud drawable. The countdown thread is not kept;
 * onDestroy stops it by setting the shared, volatile progress to 0. onHttpResponse sends a bind
 * response with a body to the success or failure screen and finishes.
 */
package com.unicom.wohome.device.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.app.net.response.bindResponse;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldelix.app.net.HttpRequest;
import com.beldelix.app.net.URL;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.JsonUtil;
import com.socks.library.KLog;
import com.unicom.wohome.R;
import com.unicom.wohome.device.AddDeviceSuccessActivity;
import com.unicom.wohome.device.activity.qihu.Add360CamerafailActivity;
import com.unicom.wohome.util.DyUtils;

import java.util.HashMap;

public class BindlechangeTCActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_connecting;
    private ImageView backIv;
    /**
     * volatile makes the worker thread see the 0 that onDestroy writes, which is how the loop is
     * told to stop.
     */
    private volatile int progress = 60;
    private ImageView iv_progress;
    private String device_id;
    private String security_code;
    private ImageView iv;

    @Override
    public int rootViewRes() {
        return R.layout.activity_bindlechange;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initRes();
    }
    @Override
    protected void onDestroy() {
        // The worker checks progress only after each one-second sleep, so it can run for up to
        // another second after this point.
        progress = 0;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    private void initRes() {
        device_id = getIntent().getStringExtra("device_id");
        security_code = getIntent().getStringExtra("security_code");
        HashMap<String,Object> my_map = new HashMap<String,Object>();
        my_map.put("deviceid",device_id);
        // The style string here and in the intents below must agree; this screen uses the 02
        // variant.
        my_map.put("devStyle","lechange.ipcam.02");
        my_map.put("devKey",security_code);
        String json= DyUtils.hashMapToJson(my_map);
        HttpRequest.getInstance().bindDevice("new",device_id,"lechange.ipcam.02",security_code,json,getHandler());
        iv_progress = (ImageView) findViewById(R.id.iv_progress);
        backIv = (ImageView) findViewById(R.id.backIv);
        tv_connecting = (TextView) findViewById(R.id.tv_connecting);
        iv = (ImageView) findView(R.id.imageView);
        backIv.setOnClickListener(this);
        // This overrides whatever the shared layout gives the image, while the rest of the layout
        // is the same as on the other bind screen.
        iv.setBackgroundResource(R.drawable.tc1_commondevice_cloud);
        // The cast needs an AnimationDrawable background on iv_progress in the layout.
        AnimationDrawable anim = (AnimationDrawable) iv_progress.getBackground();
        anim.start();
        startthread();
    }
    private void startthread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // At one tick per second the label goes 59, 58, … 0, unless onDestroy zeroes
                // progress first.
                while (progress>0){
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
    @Override
    public void onHttpResponse(int cmd, String json) {
        super.onHttpResponse(cmd, json);
        KLog.i("TAG-----doPost------", "add video->" +cmd + "-------->" + json);
        switch(cmd){
            case URL.CMD.BIND_DEVICE:
                // A null body leaves the activity on the countdown with no navigation.
                if(json!=null){
                    bindResponse bindRespoonse = JsonUtil.objectFromJson(json, com.common.app.net.response.bindResponse.class);
                    // Branch order decides the toast: success, system error, network error, server
                    // message, then a silent failure. Every branch except success opens the
                    // failure screen.
                    if (bindRespoonse.isSuccess()){
                        showToast("添加成功!");
                        Intent i = new Intent();
                        i.putExtra("style", "lechange.ipcam.02");
                        // A null device_id becomes the text "null" through the "" concatenation.
                        i.putExtra("deviceId", "" + device_id);
                        i.putExtra("hgId", "");
                        i.putExtra("nickName", "乐橙摄像头");
                        i.putExtra("isInstall",true);
                        i.putExtra("code","");
                        i.putExtra("rename","newname");
                        i.setClass(BindlechangeTCActivity.this, AddDeviceSuccessActivity.class);
                        startActivity(i);
                        finish();
                    }else if(bindRespoonse.isSystemError()) {
                        showToast("系统繁忙");
                        Intent intent = new Intent(BindlechangeTCActivity.this, Add360CamerafailActivity.class);
                        intent.putExtra("device_type", "lechange.ipcam.02");
                        startActivity(intent);
                        finish();
                    } else if(bindRespoonse.isNetError()) {
                        showToast("网络异常，请检查网络连接是否正确");
                        Intent intent = new Intent(BindlechangeTCActivity.this, Add360CamerafailActivity.class);
                        intent.putExtra("device_type", "lechange.ipcam.02");
                        startActivity(intent);
                        finish();
                    }else if(bindRespoonse.getEmsg() != null) {
                        Log.i("TAG", "responseBean.getEmsg()" + bindRespoonse.getEmsg());
                        showToast(bindRespoonse.getEmsg());
                        Intent intent = new Intent(BindlechangeTCActivity.this, Add360CamerafailActivity.class);
                        intent.putExtra("device_type", "lechange.ipcam.02");
                        startActivity(intent);
                        finish();
                    }else{
                        Intent intent = new Intent(BindlechangeTCActivity.this, Add360CamerafailActivity.class);
                        intent.putExtra("device_type", "lechange.ipcam.02");
                        startActivity(intent);
                        finish();
                    }
                }
                break;
            default:break;
        }
    }
    /**
     * Created on the main thread, so ticks posted from the worker update tv_connecting on the UI
     * thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    // For example, progress 10 produces "10秒以后将连接成功".
                    tv_connecting.setText(progress+"秒以后将连接成功");
                    if(progress == 0){
                    }
                    break;
            }
        }
    };
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()){
            case R.id.backIv:
                finish();
                break;
        }
    }

}
