/*
 * Settings screen for one camera, fed by the launching Intent's device name, device id and
 * serialized Camera. On creation it sends a signed firmware-status request to the cloud endpoint.
 * It also reads the camera's settings on a worker thread, which posts message 1 to the main-thread
 * handler. Taps open the rename, reconnect and picture-and-voice screens, switch soft power-off
 * through a device-method request, send a signed firmware-upgrade request, or remove the binding
 * after confirmation. Device-method and binding replies arrive in onHttpResponse, which rolls back
 * a failed power switch and re-saves the cached settings JSON under the device id.
 */
package com.unicom.wohome.device.activity.qihu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.common.app.bean.DevMethodExt;
import com.common.app.net.response.ResponseBean;
import com.google.gson.Gson;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldelix.app.net.HttpRequest;
import com.beldelix.app.net.URL;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.JsonUtil;
import com.beldelix.app.util.MD5Util;
import com.qihoo.jiasdk.entity.Camera;
import com.qihoo.jiasdk.entity.CameraSettings;
import com.qihoo.jiasdk.play.CameraCmdApi;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wohome.App;
import com.unicom.wohome.R;
import com.unicom.wohome.device.bean.QihuCamerasetting;
import com.unicom.wohome.device.bean.QihuUpgradeResp;
import com.unicom.wohome.device.bean.SnInfo;
import com.unicom.wohome.main.MainActivity;
import com.unicom.wohome.ui.dialoglikeios.DialogClickListener;
import com.unicom.wohome.util.GsonRequest;

import java.util.HashMap;
import java.util.Map;

//360看看设置页面
public class QihuReplaySettingActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backIv;
    private RelativeLayout relative_name, relative_connect, relative_switch, relative_pictureandvoice;
    private RelativeLayout rl_info;
    private RelativeLayout rl_update;
    private TextView tv_name, btn_delete, tv_version,tv_video_info,tv_version_tip;
    private ImageView iv_switch;
    /**
     * versionName is "0" (length 1) until the settings thread replaces it, so the handler's length
     * check treats it as a short version.
     */
    private String devicename, device_id, sn_token, sn,versionName = "0";

    private Camera camera;
    /**
     * inversion, sound, light and mute start at -1 and are overwritten from CameraSettings by the
     * worker thread in initState.
     */
    private int inversion = -1;
    private int sound = -1;
    private int light = -1;
    int mute = -1;
    private int online;
    private int offline;
    private int check;
    private int upgrade;
    private int wakeup;
    private int videoQulity, talkMode;
    private int fw_state;

    /**
     * Only 0 and 1 are acted on: the handler shows the open icon for 0 and the shut icon for 1,
     * and the switch tap flips between these two values.
     */
    private int poweroff; //摄像头软关机(小机关)
    /**
     * Set only when initState cached the settings (versionName longer than 10 characters);
     * onHttpResponse checks it for null to decide whether a successful power switch is written
     * back to the cache.
     */
    private QihuCamerasetting qihuCamerasetting;
    /**
     * JSON form of qihuCamerasetting, stored in the default SharedPreferences with device_id as
     * the key.
     */
    private String gsoncamerasetting;

    @Override
    public int rootViewRes() {
        return R.layout.activity_qihureplaysetting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initRes must run before initEvent, because initEvent attaches listeners to the views
        // that initRes looks up; in the other order those fields are still null.
        initRes();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName()); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName()); // 保证 onPageEnd 在onPause 之前调用
        MobclickAgent.onPause(this);
    }

    private void initEvent() {
        backIv.setOnClickListener(this);
        relative_name.setOnClickListener(this);
        relative_connect.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
        relative_switch.setOnClickListener(this);
        relative_pictureandvoice.setOnClickListener(this);
        rl_update.setOnClickListener(this);
        rl_info.setOnClickListener(this);
    }

    private void initRes() {
        backIv = (ImageView) findViewById(R.id.backIv);
        iv_switch = (ImageView) findViewById(R.id.iv_switch);

        relative_name = (RelativeLayout) findViewById(R.id.relative_name);
        relative_connect = (RelativeLayout) findViewById(R.id.relative_connect);
        tv_name = (TextView) findViewById(R.id.tv_name);
        btn_delete = (TextView) findViewById(R.id.btn_delete);
        relative_switch = (RelativeLayout) findViewById(R.id.relative_switch);
        relative_pictureandvoice = (RelativeLayout) findViewById(R.id.relative_pictureandvoice);
        rl_update = (RelativeLayout) findViewById(R.id.relative_update);
        rl_info = (RelativeLayout) findViewById(R.id.relative_info);
        tv_version = (TextView) findViewById(R.id.tv_version);
        tv_video_info = (TextView) findViewById(R.id.tv_video_info);
        tv_version_tip=(TextView)findViewById(R.id.tv_version_tip);
        // The Intent must carry a Camera under "camera": getSnToken and getSn below dereference it
        // without a null check.
        devicename = getIntent().getStringExtra("devicename");
        device_id = getIntent().getStringExtra("device_id");
        camera = (Camera) getIntent().getSerializableExtra("camera");
        // videoQulity and talkMode default to 1 when absent; they are not used on this screen
        // except to be copied into the cached settings.
        videoQulity = getIntent().getIntExtra("videoQulity", 1);
        talkMode = getIntent().getIntExtra("talkMode", 1);
        tv_name.setText(devicename);
        tv_video_info.setText(device_id);
        sn_token = camera.getSnToken();
        sn = camera.getSn();
        // qihu_url, app_id, uid and usid are field initializers, so they are already set when
        // onCreate reaches this call.
        getSnInfo(qihu_url, app_id, uid, usid, sn);
        initState();
    }

    private void initState() {

        Log.i("TAG", "本地没有摄像头数据，请求数据中");

        // The dialog is hidden when the handler receives message 1 from the worker thread.
        showProgressDialog("正在加载设置");

        new Thread(new Runnable() {
            @Override
            public void run() {

                // The camera query runs on this new thread rather than the main thread; every
                // field it fills is read later by the handler.
                CameraSettings settings = CameraCmdApi.getCameraSetting(camera);
                inversion = settings.getInversion();
                light = settings.getLight();
                sound = settings.getSound();
                mute = settings.mute;
                online = settings.getOnline();
                offline = settings.getOffline();
                check = settings.getCheck();
                upgrade = settings.upgrade;
                versionName = settings.versionName;
                poweroff = settings.poweroff;
                wakeup = settings.wakeup;

                // Only a version string longer than 10 characters causes caching; the JSON holds
                // all values read here plus videoQulity and talkMode from the Intent, and commit
                // writes it synchronously on this worker thread.
                if (versionName.length() > 10) {
                    Gson gson = new Gson();
                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(QihuReplaySettingActivity.this);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    qihuCamerasetting = new QihuCamerasetting(poweroff, inversion, sound, light, mute, online, offline, check, upgrade, versionName, wakeup, videoQulity, talkMode);
                    gsoncamerasetting = gson.toJson(qihuCamerasetting);
                    editor.putString(device_id, gsoncamerasetting);
                    editor.commit();
                }
                // Posted whether or not the settings were cached, so the handler can hide the
                // dialog and update the version and power views.
                handler.sendEmptyMessage(1);
            }
        }).start();
    }

    /**
     * Built as a field while the activity is constructed, so handleMessage runs on the main thread
     * and may touch views.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    hideProgressDialog();
                    //当前版本
                    if(versionName.length()>16){
                        tv_version.setText("当前版本 "+ versionName.substring(16));
                    }else {
                        relative_pictureandvoice.setClickable(false);
                        relative_pictureandvoice.setEnabled(false);
                    }

                    if(poweroff==0) {
                        // 开
                        iv_switch.setBackgroundResource(R.drawable.camera_open);
                    } else if(poweroff==1) {
                        // 关
                        iv_switch.setBackgroundResource(R.drawable.camera_shut);
                    }
                    break;
            }
        }
    };
    /**
     * Shared by getSnInfo and upgradeNewestFW; each overwrites it before building its request.
     */
    private String sig;

    private String app_id = "YOUR_APP_ID";
    private String app_server_Key = "YOUR_APP_SERVER_KEY";
    /**
     * uid and usid are copied from App's static fields when the activity is constructed, so later
     * changes to those statics are not seen here.
     */
    private String uid = App.opendid;
    private String usid = App.usid;
    /**
     * The endpoint comes from the "qihu.endpoint" system property, with a fixed fallback when it
     * is unset.
     */
    private String qihu_url = System.getProperty("qihu.endpoint", "https://api.dev.jia.360.cn");

    /**
     * SN设备信息
     */
    public void getSnInfo(String url, String app_id, String uid, String usid, String sn) {
        // The signed text lists the parameters in the fixed order app_id, sn, uid, usid, with the
        // server key appended straight after usid. With app_id "a", sn "s", uid "u", usid "v" and
        // key "k" the MD5 input is "app_id=a&sn=s&uid=u&usid=vk".
        String app_id1 = "app_id=" + app_id;
        String sn1 = "&sn=" + sn;
        String uid1 = "&uid=" + uid;
        String usid1 = "&usid=" + usid;
        String s = app_id1 + sn1 + uid1 + usid1;
        String s1 = s + app_server_Key;
        try {
            sig = MD5Util.md5Encode(s1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("app_id", app_id);
        paramsMap.put("uid", uid);
        paramsMap.put("usid", usid);
        paramsMap.put("sn", sn);
        paramsMap.put("sig", sig);
        // The reply from url + "/camera/info" is parsed into SnInfo.
        GsonRequest<SnInfo> mJsonObjectRequest = new GsonRequest<SnInfo>(url + "/camera/info", SnInfo.class, paramsMap, new Response.Listener<SnInfo>() {
            @Override
            public void onResponse(SnInfo snInfo) {
                Log.d("SNINFO", "-------------执行到此");
                // Error code "0" means success; snData is keyed by serial number, and this
                // serial's entry holds fw_status.
                if("0".equals(snInfo.getErrorCode())){
                    Map<String, Map<String, String>> snData = snInfo.getSnData();
                    Map<String,String> map = snData.get(""+sn);
                    Log.i("SNINFO","-------------sn="+map.get("sn")+"-----fw_state="+map.get("fw_status"));
                    // This local fw_state shadows the field of the same name, so the field is
                    // never updated here.
                    Integer  fw_state ;
                    // A missing fw_status counts as 0 and shows "latest version"; a non-numeric
                    // value makes Integer.parseInt throw NumberFormatException.
                    fw_state= (map.get("fw_status")==null)? 0 : Integer.parseInt((map.get("fw_status")));
                    // Codes 0 to 4 each set their own tip text; any other code is only logged and
                    // leaves the tip unchanged.
                    switch (fw_state){
                        case 0:
                            Log.i("sninfo","-------------已是最新版本");
                            tv_version_tip.setText("已是最新版本");
                            break;
                        case 1:
                            Log.i("sninfo","-------------有升级版本");
                            tv_version_tip.setText("有升级版本");
                            break;
                        case 2:
                            Log.i("sninfo","-------------升级中");
                            tv_version_tip.setText("升级中");
                            break;
                        case 3:
                            Log.i("sninfo","-------------升级失败");
                            tv_version_tip.setText("升级失败");
                            break;
                        case 4:
                            Log.i("sninfo","-------------强制升级");
                            tv_version_tip.setText("强制升级");
                            break;
                        default:Log.i("sninfo","-------------default");
                            break;
                    }
                }else {
                    showToast(""+snInfo.getErrorMsg()+"");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> headerMap= new HashMap<>();
                headerMap.put("app_id",app_id);
                headerMap.put("uid",uid);
                headerMap.put("usid",usid);
                headerMap.put("sn",sn);
                headerMap.put("sig",sig);
                return super.getHeaders();
            }
        };
        App.getInstance().addRequest(mJsonObjectRequest);
    }

    @Override
    public void onBackPressed() {
        // Returns result code 2 with the current, possibly renamed, device name, the same result
        // the back icon produces.
        Intent mIntent = new Intent();
        mIntent.putExtra("devicename", devicename);
        setResult(2, mIntent);
        finish();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // VdsAgent records the click before the switch dispatches on the view id.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.backIv:
                Intent mIntent = new Intent();
                mIntent.putExtra("devicename", devicename);
                setResult(2, mIntent);
                finish();
                break;
            case R.id.relative_connect:
                Intent intent_connect = new Intent(this, BegintoConnectQihuCam.class);
                intent_connect.putExtra("device_id", device_id);
                startActivity(intent_connect);
                break;
            case R.id.btn_delete:
                delete();
                break;
            case R.id.relative_name:
                Intent intent = new Intent(this, QihuReplayRenameActivity.class);
                intent.putExtra("device_id", device_id);
                intent.putExtra("devicename", devicename);
                // Request code 1 pairs with onActivityResult, which reads a new name only when the
                // result code is also 1.
                startActivityForResult(intent, 1);
                break;
            case R.id.relative_switch:
                // The switch is optimistic: poweroff and the icon change before the reply, and the
                // DEV_METHOD branch of onHttpResponse flips them back on failure. For example,
                // poweroff 1 becomes 0, v "1" is sent and the open icon shows; a failed reply
                // restores 1 and the shut icon.
                showProgressDialog("正在设置，请稍等...");
                if (poweroff == 1) {
                    poweroff = 0;
                    Log.i("TAG","摄像头软开");
                    DevMethodExt ext = new DevMethodExt();
                    ext.setAct("cmd");
                    ext.setV("1");//开视频
                    DevMethodExt[] msgBody = {ext};
                    // The reply is handled in onHttpResponse under URL.CMD.DEV_METHOD.
                    HttpRequest.getInstance().sendDevMethod(device_id, "0", msgBody, getHandler());
                    iv_switch.setBackgroundResource(R.drawable.camera_open);
                } else if(poweroff == 0) {
                    poweroff = 1;
                    Log.i("TAG","摄像头软关");
                    DevMethodExt ext = new DevMethodExt();
                    ext.setAct("cmd");
                    ext.setV("0");//关视频
                    DevMethodExt[] msgBody = {ext};
                    HttpRequest.getInstance().sendDevMethod(device_id, "0", msgBody, getHandler());
                    iv_switch.setBackgroundResource(R.drawable.camera_shut);
                }
                break;
            case R.id.relative_pictureandvoice:
                Intent intent1 = new Intent(this, QihuPictureandVoiceActivity.class);
                intent1.putExtra("device_id", device_id);
                intent1.putExtra("camera", camera);
                startActivity(intent1);
                break;
            case R.id.relative_update:
                //升级摄像头固件
                showProgressDialog("更新指令发送中，请稍等...");
                // The progress dialog shown above is hidden in both the success and the error
                // listener of this request.
                upgradeNewestFW(qihu_url, app_id, uid, usid, sn, sn_token);
                break;
        }
    }

    /**
     * 升级摄像头固件
     */
    public void upgradeNewestFW(String url, String app_id, String uid, String usid, String sn, String sn_token) {
        // Same signing scheme as getSnInfo, but with sn_token inserted between sn and uid:
        // "app_id=A&sn=S&sn_token=T&uid=U&usid=V" followed by the server key, then MD5.
        String app_id1 = "app_id=" + app_id;
        String sn1 = "&sn=" + sn;
        String sn_token1 = "&sn_token=" + sn_token;
        String uid1 = "&uid=" + uid;
        String usid1 = "&usid=" + usid;
        String s = app_id1 + sn1 + sn_token1 + uid1 + usid1;
        String s1 = s + app_server_Key;
        try {
            sig = MD5Util.md5Encode(s1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("app_id", app_id);
        paramsMap.put("uid", uid);
        paramsMap.put("usid", usid);
        paramsMap.put("sn", sn);
        paramsMap.put("sn_token", sn_token);
        paramsMap.put("sig", sig);
        GsonRequest<QihuUpgradeResp> mJsonObjectRequest = new GsonRequest<QihuUpgradeResp>(url + "/camera/upgradeNewestFW", QihuUpgradeResp.class, paramsMap, new Response.Listener<QihuUpgradeResp>() {
            @Override
            public void onResponse(QihuUpgradeResp obj) {
                Log.d("SNINFO", "-------------执行到此");
                hideProgressDialog();
                // The server's message is shown whether the error code is "0" or not, so the toast
                // text alone reports the outcome.
                if("0".equals(obj.getErrorCode())){
                    showToast(""+obj.getErrorMsg());
                }else {
                    showToast(""+obj.getErrorMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideProgressDialog();
                showToast("更新指令发送失败，请稍后再试。");
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> headerMap= new HashMap<>();
                headerMap.put("app_id",app_id);
                headerMap.put("uid",uid);
                headerMap.put("usid",usid);
                headerMap.put("sn",sn);
                headerMap.put("sn_token",sn_token);
                headerMap.put("sig",sig);
                return super.getHeaders();
            }
        };
        App.getInstance().addRequest(mJsonObjectRequest);
    }


    //删除
    public void delete() {
        // When the dialog listener fires, super.onClick runs first; then a "del" bindDevice
        // request for device_id is sent, and its reply is handled under URL.CMD.BIND_DEVICE.
        showIosChoiceDialog("确认删除此摄像头", "取消", "确定",
                new DialogClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        super.onClick(v);
                        showProgressDialog("正在删除此摄像头.");
                        HttpRequest.getInstance().bindDevice("del",
                                device_id, "360.ipcam.01",
                                "", "", getHandler());
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 1) {
            // Expects a non-null Intent whenever the rename screen returns result code 1.
            devicename = data.getStringExtra("devicename");
            tv_name.setText(devicename);
        }


    }

    @Override
    public void onHttpResponse(int cmd, String res) {
        super.onHttpResponse(cmd, res);
        switch (cmd) {
            case URL.CMD.BIND_DEVICE:
                // An empty response and an unsuccessful bean both end in the same failure toast.
                if (!TextUtils.isEmpty(res)) {
                    ResponseBean bean = JsonUtil.objectFromJson(res, ResponseBean.class);
                    if (bean.isSuccess()) {
                        // Sets the App-wide deviceConfigUpdated flag before returning to
                        // MainActivity. FLAG_ACTIVITY_CLEAR_TOP closes the activities above an
                        // existing MainActivity instance in the task, this screen included.
                        App.deviceConfigUpdated = true;
                        hideProgressDialog();
                        showToast("删除成功.");
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        hideProgressDialog();
                        showToast("删除失败，请稍后再试。");
                    }
                } else {
                    hideProgressDialog();
                    showToast("删除失败，请稍后再试。");
                }
                break;
            case URL.CMD.DEV_METHOD:
                hideProgressDialog();
                ResponseBean bean = JsonUtil.objectFromJson(res,ResponseBean.class);
                // A null bean from an unparsable reply counts as failure and takes the rollback
                // branch.
                if (bean != null && bean.isSuccess()){
                    showToast("设置成功.");
                    //存本地 (only when the settings were cached at load, see the versionName check)
                    if (qihuCamerasetting != null) {
                        // Only poweroff changes in the cached object; the other cached values stay
                        // as read at load time.
                        qihuCamerasetting.setPoweroff(poweroff);
                        Gson gson = new Gson();
                        gsoncamerasetting = gson.toJson(qihuCamerasetting);
                        SharedPreferences.Editor editor = getDefaultPref().edit();
                        editor.putString(device_id, gsoncamerasetting);
                        editor.commit();
                    }
                }else{
                    // Undoes the optimistic flip from onClick, so the field and icon again match
                    // the camera's last known state.
                    poweroff = (poweroff == 0) ? 1 : 0;
                    iv_switch.setBackgroundResource(poweroff == 0 ? R.drawable.camera_open : R.drawable.camera_shut);
                    showToast("设置失败.");
                }
                break;
        }

    }

}
