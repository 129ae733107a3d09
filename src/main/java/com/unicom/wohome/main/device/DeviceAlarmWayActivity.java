/*
 * Lets the user switch push and SMS alarm notifications for one device on or off, then saves the
 * choice. It reads the device id, name, alarm value, current notify types and a serializable list
 * of Conds from the launching Intent. It sets both switches from that string, then flips a flag
 * and its image on each row tap. Save builds a new notify string and sends it with the conditions
 * through setDevConfig. When the SET_DEVICE_CONFIG response reports success, it returns the new
 * string with result code 2 and finishes.
 */
package com.unicom.wohome.main.device;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.app.bean.Conds;
import com.common.app.net.response.SetDeviceConfigResponse;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldelix.app.net.HttpRequest;
import com.beldelix.app.net.URL;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.JsonUtil;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wohome.R;

import java.util.ArrayList;

/**
 * 设备告警方式
 * @see com.unicom.wohome.main.device
 */
public class DeviceAlarmWayActivity extends BaseActivity implements View.OnClickListener{
    private ImageView backIv;
    private RelativeLayout relative_1;
    private RelativeLayout relative_2;
    private TextView tv_save;//保存
    private ImageView iv_switch1,iv_switch2;
    /**
     * initRes sets each flag from whether the incoming notify types contain "PUSH" or "SMS", so
     * these defaults are replaced before any tap.
     */
    private boolean isPushOn=true,isSmsOn=true;
    /**
     * Holds the incoming notify types first, then the value built on save, which onHttpResponse
     * hands back to the caller.
     */
    private String notifytypes="";//告警方式
    /**
     * Read from the Intent and passed unchanged to setDevConfig.
     */
    private String device_id,name,alarm;//下一页界面需要传递的值
    private ArrayList<Conds> list;
    /**
     * Same elements as list, copied into an array because setDevConfig takes Conds[].
     */
    private Conds[] conds;
    private TextView tv_hint;

    /**
     * onResume and onPause pair the page-timing analytics calls, keyed by the class's simple name.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 统计时长
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initRes must run first, because initEvent attaches listeners to the views it looks up.
        initRes();
        initEvent();
    }

    private void initEvent() {
        backIv.setOnClickListener(this);
        relative_1.setOnClickListener(this);
        relative_2.setOnClickListener(this);
        tv_save.setOnClickListener(this);
    }

    private void initRes() {
        backIv= (ImageView) findViewById(R.id.backIv);
        iv_switch1= (ImageView) findViewById(R.id.iv_switch1);
        iv_switch2= (ImageView) findViewById(R.id.iv_switch2);
        relative_1= (RelativeLayout) findViewById(R.id.relative_1);
        relative_2= (RelativeLayout) findViewById(R.id.relative_2);
        tv_save= (TextView) findViewById(R.id.tv_save);
        tv_hint = (TextView) findViewById(R.id.tv_hint);

        device_id=getIntent().getStringExtra("device_id");
        name=getIntent().getStringExtra("devicename");
        notifytypes=getIntent().getStringExtra("notifytypes");
        alarm=getIntent().getStringExtra("alarm");
        list=(ArrayList<Conds>) getIntent().getSerializableExtra("list");
        // An empty list gives a zero-length array, which is still sent on save.
        conds=new Conds[list.size()];
        for (int i=0;i<list.size();i++){//将下一页传值转成数组形式便于接口传递
            conds[i]=list.get(i);
        }
        // This is a substring test, so "SMS,PUSH" turns both switches on and "NONE" turns both
        // off.
        if(notifytypes.contains("SMS")){//短信通知
            isSmsOn=true;
            iv_switch2.setBackgroundResource(R.drawable.camera_open);
        }
        else{
            isSmsOn=false;
            iv_switch2.setBackgroundResource(R.drawable.camera_shut);
        }
        if(notifytypes.contains("PUSH")){//推送
            isPushOn=true;
            iv_switch1.setBackgroundResource(R.drawable.camera_open);
        }
        else{
            isPushOn=false;
            iv_switch1.setBackgroundResource(R.drawable.camera_shut);
        }


        //设置text形式
        String jichutaocan = "基础套餐";
        SpannableString spannableString = new SpannableString(jichutaocan);
        // The span's tap only reports the click to analytics; it opens nothing.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
            }
        }, 0, jichutaocan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_hint.setText("传感器会根据您所设置的告警条件，及时向您推送告警消息或短信通知（用户成功订购");
        tv_hint.append(spannableString);//添加text形式
        tv_hint.append("后，才可以使用短信通知功能）。");
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        tv_hint.setMovementMethod(LinkMovementMethod.getInstance());//使text可点击
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()){
            case R.id.backIv:
                finish();
                break;
            case R.id.relative_1:
                if(isPushOn) {
                    iv_switch1.setBackgroundResource(R.drawable.camera_shut);
                    isPushOn=false;
                }
                else{
                    iv_switch1.setBackgroundResource(R.drawable.camera_open);
                    isPushOn=true;

                }
                break;
            case R.id.relative_2:
                if(isSmsOn) {
                    iv_switch2.setBackgroundResource(R.drawable.camera_shut);
                    isSmsOn=false;
                }
                else{
                    iv_switch2.setBackgroundResource(R.drawable.camera_open);
                    isSmsOn=true;

                }
                break;

            case R.id.tv_save:
                // The four flag combinations map to four strings: both on gives "SMS,PUSH", both
                // off gives "NONE", and push only (push on, SMS off) gives "PUSH".
                if(isPushOn && isSmsOn){
                    Log.i("TAG","2种推送");
                    notifytypes="SMS,PUSH";
                }
                else if(!isPushOn && !isSmsOn)//2种都不推送
                {
                    Log.i("TAG","2种都不推送");
                    notifytypes="NONE";
                }
                else if(isPushOn && !isSmsOn){//只推送1
                    notifytypes="PUSH";
                }
                else if(!isPushOn && isSmsOn){//只推送2
                    notifytypes="SMS";
                }
                // The reply comes back later through onHttpResponse, and the page stays open until
                // then.
                HttpRequest.getInstance().setDevConfig(device_id,name,alarm,notifytypes,conds,getHandler());
                break;
        }

    }

    @Override
    public int rootViewRes() {
        return R.layout.activity_devicealarmway;
    }

    @Override
    public void onHttpResponse(int cmd, int arg1, String json) {
        super.onHttpResponse(cmd, arg1, json);

        // A null body is ignored, so the page stays open with the switches as set.
        if (json == null) return;

        switch (cmd){
            case URL.CMD.SET_DEVICE_CONFIG:
                SetDeviceConfigResponse setDeviceConfigRespose = JsonUtil.objectFromJson(json,SetDeviceConfigResponse.class);
                // If the save fails, nothing is shown and the user can tap save again.
                if (setDeviceConfigRespose.isSuccess()){
                    Toast toast = Toast.makeText(getContext(), "保存成功", Toast.LENGTH_LONG);
                    VdsAgent.showToast(toast);
                    Intent intent=new Intent();
                    intent.putExtra("notifytypes",notifytypes);
                    // Result code 2 with the "notifytypes" extra lets the caller update its copy.
                    setResult(2,intent);
                    finish();
                }

        }

    }
}
