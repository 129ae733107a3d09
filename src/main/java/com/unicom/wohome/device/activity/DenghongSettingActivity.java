/*
 * Shows and edits the settings of one camera, picked by the "camerainfo" intent extra, and lets
 * the user delete it. onCreate runs initRes, which resolves the CameraInfo through
 * CameraListManager and wires the rows. It then calls loadCameraSettings, which fetches the
 * settings on a background AsyncTask and hands them to updateData to fill the icons and labels and
 * to cache each value in a field. Toggle rows send the opposite of the cached value through
 * updateValueToServer, and a successful reply flips that cache. Other rows open sub-screens with
 * request code 1, and onActivityResult picks what to refresh from their result code.
 */
package com.unicom.wohome.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.closeli.Closeli;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldelix.app.ui.BaseActivity;
import com.unicom.wohome.App;
import com.unicom.wohome.R;
import com.unicom.wohome.device.activity.qihu.QihuReplayRenameActivity;
import com.unicom.wohome.device.common.CameraListManager;
import com.unicom.wohome.main.MainActivity;
import com.unicom.wohome.ui.dialoglikeios.DialogClickListener;
import com.v2.clsdk.AsyncTask;
import com.v2.clsdk.cloud.CloudManager;
import com.v2.clsdk.esd.CameraSettingParams;
import com.v2.clsdk.esd.CameraSettingResult;
import com.v2.clsdk.esd.RemoveCameraResult;
import com.v2.clsdk.model.CameraInfo;
import com.v2.clsdk.model.ScheduleInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DenghongSettingActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backIv;
    private ImageView iv_switch;
    private ImageView iv_led;
    private ImageView iv_rotate;
    private TextView tv_id;
    private TextView tv_name;
    private TextView tv_closetime;
    private TextView tv_nightmode;
    private TextView btn_delete;
    /**
     * Camera on/off state as read from the settings; 1 is drawn with camera_open and 4 with
     * camera_shut, and any other value leaves the switch row doing nothing when tapped.
     */
    private int deviceStatus;
    /**
     * Start and end of the first turn-off schedule as strings of epoch seconds, passed through
     * getStrTime for display and forwarded unchanged to DenghongTurnoffChedule; they stay empty
     * when no schedule exists.
     */
    private String starttime="";
    private String endtime="";
    private CameraInfo mCameraInfo;
    /**
     * Video rotation, toggled between 0 and 180; only those two values change the icon.
     */
    private int rotateAngle;
    private String device_id;
    private String devicename;
    private int nightMode;
    private boolean ledTurnedOn;
    /**
     * Either "add" or "edit", depending on whether a turn-off schedule was found; it tells the
     * schedule screen whether to create or change one.
     */
    private String tag="add";
    private RelativeLayout relative_switch;
    private RelativeLayout relative_led;
    private RelativeLayout relative_rotate;
    private RelativeLayout relative_name;
    private RelativeLayout relative_changewifi;
    private RelativeLayout relative_closetime;
    private RelativeLayout relative_nightmode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initRes();
    }
    private void initRes() {
        // The same "camerainfo" extra serves as the lookup key for the cached CameraInfo and as
        // the source of the displayed id, so it must be present before the layout is used.
        mCameraInfo = CameraListManager.getInstance().getCameraInfo(getIntent().getStringExtra("camerainfo"));
        devicename=getIntent().getStringExtra("devicename");
        Log.i("TAG","设备id"+getIntent().getStringExtra("camerainfo"));
        // Keeps the last 12 characters of the extra as the shown device id; for example
        // "xyz0123456789AB" gives "0123456789AB".
        device_id=getIntent().getStringExtra("camerainfo").substring(getIntent().getStringExtra("camerainfo").length()-12,getIntent().getStringExtra("camerainfo").length());
        backIv= (ImageView) findViewById(R.id.backIv);
        iv_switch= (ImageView) findViewById(R.id.iv_switch);
        iv_led= (ImageView) findViewById(R.id.iv_led);
        iv_rotate= (ImageView) findViewById(R.id.iv_rotate);
        tv_id= (TextView) findViewById(R.id.tv_id);
        tv_name= (TextView) findViewById(R.id.tv_name);
        tv_closetime= (TextView) findViewById(R.id.tv_closetime);
        tv_nightmode= (TextView) findViewById(R.id.tv_nightmode);
        btn_delete= (TextView) findViewById(R.id.btn_delete);
        relative_name= (RelativeLayout) findViewById(R.id.relative_name);
        relative_switch= (RelativeLayout) findViewById(R.id.relative_switch);
        relative_led= (RelativeLayout) findViewById(R.id.relative_led);
        relative_rotate= (RelativeLayout) findViewById(R.id.relative_rotate);
        relative_changewifi= (RelativeLayout) findViewById(R.id.relative_changewifi);
        relative_nightmode= (RelativeLayout) findViewById(R.id.relative_nightmode);
        relative_closetime= (RelativeLayout) findViewById(R.id.relative_closetime);
        backIv.setOnClickListener(this);
        relative_name.setOnClickListener(this);
        relative_switch.setOnClickListener(this);
        relative_led.setOnClickListener(this);
        relative_rotate.setOnClickListener(this);
        relative_changewifi.setOnClickListener(this);
        relative_nightmode.setOnClickListener(this);
        relative_closetime.setOnClickListener(this);

        btn_delete.setOnClickListener(this);
        tv_id.setText(device_id);
        tv_name.setText(devicename);
        // Settings load after every view is bound, because updateData writes straight into these
        // views when the task finishes.
        loadCameraSettings();
        Log.i("TAG","mac address"+getMacAddress(mCameraInfo));
    }

    /**
     * Returns the last 12 characters of the camera's srcId in upper case. Any exception, such as a
     * null CameraInfo or an srcId shorter than 12 characters, is caught and printed, and null is
     * returned instead.
     */
    private String getMacAddress(CameraInfo mCameraInfo) {
        String macAddress = null;
        try {
            String srcId = mCameraInfo.getSrcId();
            macAddress = srcId.substring(srcId.length() - 12, srcId.length()).toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return macAddress;
    }

    @Override
    public int rootViewRes() {
        return R.layout.activity_denghongsetting;
    }
    /**
     * Walks every CameraSettingType constant and reads only the handled ones from settingInfo.
     * Each case both caches the value in a field and updates its view, so later toggles start from
     * what the device reported.
     */
    private void updateData( CameraSettingParams settingInfo) {
        CameraSettingParams.CameraSettingType[] settingTypes = CameraSettingParams.CameraSettingType.values();
        for (CameraSettingParams.CameraSettingType settingType : settingTypes) {
            switch (settingType) {

                case CameraStatus: {
                    deviceStatus = settingInfo.getCameraStatus();
                    Log.i("TAG","deviceStatus"+deviceStatus);
                    // Values other than 1 and 4 leave the switch icon as laid out.
                    if (deviceStatus == 1) {
                        iv_switch.setBackgroundResource(R.drawable.camera_open);
                    } else if (deviceStatus == 4) {
                        iv_switch.setBackgroundResource(R.drawable.camera_shut);
                    }
                    break;
                }
                case LED:
                  ledTurnedOn = settingInfo.getLedTurnedOn();
                    if (ledTurnedOn) {
                        iv_led.setBackgroundResource(R.drawable.camera_open);
                    } else {
                        iv_led.setBackgroundResource(R.drawable.camera_shut);
                    }
                  break;
                case NightMode:
                    nightMode = settingInfo.getNightMode();
                    Log.i("tag","夜视模式"+nightMode);
                    // 0, 1 and 2 map to the off, on and auto labels; any other value keeps the
                    // previous label, the same mapping used when the night-mode screen returns.
                    if(nightMode==0){
                        tv_nightmode.setText("关");
                    }else if(nightMode==1){
                        tv_nightmode.setText("开");
                    }else if(nightMode==2){
                        tv_nightmode.setText("自动");
                    }
                    break;
                case RotateVideo:
                 rotateAngle= settingInfo.getRotateAngle();
                    if(rotateAngle==180){
                        iv_rotate.setBackgroundResource(R.drawable.camera_open);
                    }else if(rotateAngle==0){
                        iv_rotate.setBackgroundResource(R.drawable.camera_shut);
                    }
                    break;
                case TurnOffCameraSchedule:
                    List<ScheduleInfo>  turnOffScheduleList = settingInfo.getTurnOffScheduleList();
                    // Only the first schedule in the list is shown and kept; its presence switches
                    // tag to "edit" so the schedule screen edits it rather than adding a new one.
                    if(turnOffScheduleList!=null && !turnOffScheduleList.isEmpty()){
                        tag="edit";
                        starttime= turnOffScheduleList.get(0).getStartTime();
                        endtime= turnOffScheduleList.get(0).getEndTime();
                        Log.i("TAG","turnOffScheduleList"+turnOffScheduleList.size());
                        Log.i("TAG","getActiveEndTime"+turnOffScheduleList.get(0).getActiveEndTime());
                        Log.i("TAG","getActiveStartTime"+turnOffScheduleList.get(0).getActiveStartTime());
                        Log.i("TAG","getEndTime"+turnOffScheduleList.get(0).getEndTime());
                        Log.i("TAG","getStartTime"+turnOffScheduleList.get(0).getStartTime());
                        Log.i("TAG","getRepeat"+turnOffScheduleList.get(0).getRepeat());
                        Log.i("TAG","getRepeatType"+turnOffScheduleList.get(0).getRepeatType());
                        Log.i("TAG","getStatus"+turnOffScheduleList.get(0).getStatus());
                        Log.i("TAG","getUtcRepeat"+turnOffScheduleList.get(0).getUtcRepeat());
                        Log.i("TAG","getValueId"+turnOffScheduleList.get(0).getValueId());
                        // The label puts the formatted end time first, then the start time,
                        // followed by the every-day text.
                        tv_closetime.setText(getStrTime(endtime)+"-"+getStrTime(starttime)+"，  "+"每天");
                    }else{
                        tv_closetime.setText("无");
                        // An empty or null list resets the state to "add", which matters when this
                        // runs again after the schedule screen returns result 3.
                        tag="add";
                    }

                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Shows a progress dialog, fetches the settings through Closeli off the main thread, then
     * hides the dialog on the main thread. A null result skips updateData, so the views and cached
     * fields keep their current values. This runs on create and again whenever a sub-screen
     * returns result code 3.
     */
    private void loadCameraSettings() {
        showProgressDialog("加载中");
        new AsyncTask<Void, Void, CameraSettingParams>() {
            @Override
            protected CameraSettingParams doInBackground(Void... voids) {
                return Closeli.getInstance().getCameraSettings(getApplicationContext(), mCameraInfo);
            }

            @Override
            protected void onPostExecute(CameraSettingParams settingInfo) {
                hideProgressDialog();
                if (settingInfo != null) {
                    updateData(settingInfo);
                }
            }
        }.execute();
    }
    /**
     * Turns a string of epoch seconds into "HH:mm" in the device's default time zone. For instance
     * "28800" becomes 28,800,000 ms, which is 08:00 UTC and shows as "16:00" in a UTC+8 zone. A
     * non-numeric string makes Long.valueOf throw NumberFormatException.
     */
    public static String getStrTime(String cc_time) {
        String re_StrTime = null;
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        // 例如：cc_time=1291778220
        long lcc_time = Long.valueOf(cc_time)*1000;
        re_StrTime = sdf.format(new Date(lcc_time));

        return re_StrTime;

    }
    /**
     * Sends one setting change to the camera. The value arrives as a plain Object and is turned
     * into text with String.valueOf, then parsed for the type the setting needs. For example,
     * Integer 180 becomes "180" and then 180, while Boolean false becomes "false" and then false.
     */
    private void updateValueToServer(CameraSettingParams.CameraSettingType settingInfo, Object value) {
        showProgressDialog("更改中");
        new AsyncTask<Void, Void, CameraSettingResult>() {
            @Override
            protected CameraSettingResult doInBackground(Void... voids) {
                CameraSettingParams params = new CameraSettingParams();
                // Every request carries the camera's srcId, so the change goes to the camera this
                // screen was opened for.
                params.setSrcId(mCameraInfo.getSrcId());
                switch (settingInfo) {
                    case LED:

                        params.setLedTurnedOn(Boolean.parseBoolean(String.valueOf(value)));
                        break;
                    case RotateVideo:

                        // Integer settings throw NumberFormatException here if the value's text is
                        // not a whole number, and that happens on the background thread.
                        params.setRotateAngle(Integer.parseInt(String.valueOf(value)));
                        break;
                    case CameraName:
                        params.setCameraName(String.valueOf(value));
                        break;
                    case HdVideoStreaming:
                        params.setHdVideo(Integer.parseInt(String.valueOf(value)));
                        break;

                    case MechanicalShutter:
                        params.setMechanicalShutter(Boolean.parseBoolean(String.valueOf(value)));
                        break;

                    case AntiFlickerFrequency:
                        params.setAntiFlickerFrequency(Integer.parseInt(String.valueOf(value)));
                        break;
                    case NightMode:

                        params.setNightMode(Integer.parseInt(String.valueOf(value)));
                        break;
                    case MotionDetection:

                        params.setMotionDetection(Boolean.parseBoolean(String.valueOf(value)));
                        break;
                    case PirDetection:
                        params.setPirDetection(Boolean.parseBoolean(String.valueOf(value)));
                        break;
                    case FaceDetection:
                        params.setFaceDetection(Boolean.parseBoolean(String.valueOf(value)));
                        break;
                    case SoundDetection:
                        params.setSoundDetection(Boolean.parseBoolean(String.valueOf(value)));
                        break;
                    case TamperDetection:
                        params.setTamperDetection(Boolean.parseBoolean(String.valueOf(value)));
                        break;
                    case EmailNotification:

                        params.setEmailNotification(Boolean.parseBoolean(String.valueOf(value)));
                        break;

                    case CloudRecord:

                        params.setCloudRecord(Integer.parseInt(String.valueOf(value)));
                        break;

                    case NotificationInterval:

                        params.setNotificationInterval(Integer.parseInt(String.valueOf(value)));
                        break;

                    case CameraMicrophone:
                        params.setCameraMicrophone(Integer.parseInt(String.valueOf(value)));
                        break;
                    case CameraStatus:
                        // Only the value 1 counts as enabled, so sending 4 from the switch row
                        // sets the status to false.
                        boolean isEnabled = (Integer.parseInt(String.valueOf(value)) == 1);
                        params.setCameraStatus(isEnabled);
                        break;
                    case SelfDef:
                        params.setSelfDefineValue(String.valueOf(value));
                        break;
                    case VideoQuality:
                        params.setVideoQuality(String.valueOf(value));
                        break;
                    default:
                        break;

                }

                // Types without a case above still reach the server, carrying only the srcId in
                // their params.
                return Closeli.getInstance().changeCameraSettings(getApplicationContext(), settingInfo, params);
            }

            @Override
            protected void onPostExecute(CameraSettingResult result) {
                hideProgressDialog();
                // Code 0 is treated as success. On success the cached field is flipped from its
                // current state instead of being set from the value sent, so the field must still
                // hold the state from before the tap when this runs.
                if (result.getCode() == 0) {
                    showToast(String.format("设置成功"));
                    switch (settingInfo) {
                        case LED:
                            if(ledTurnedOn){
                                ledTurnedOn=false;
                                iv_led.setBackgroundResource(R.drawable.camera_shut);
                            }else{
                                ledTurnedOn=true;
                                iv_led.setBackgroundResource(R.drawable.camera_open);
                            }
                            break;
                        case RotateVideo:
                            if(rotateAngle==180){
                                rotateAngle=0;
                                iv_rotate.setBackgroundResource(R.drawable.camera_shut);
                            }else{
                                rotateAngle=180;
                                iv_rotate.setBackgroundResource(R.drawable.camera_open);
                            }
                            break;
                        case CameraStatus:
                            // Mirrors updateData: only 1 and 4 are flipped; any other status
                            // leaves the field and icon alone.
                            if (deviceStatus == 1) {
                               deviceStatus= 4;//关闭
                                iv_switch.setBackgroundResource(R.drawable.camera_shut);
                            } else if (deviceStatus == 4) {
                                deviceStatus= 1;
                                iv_switch.setBackgroundResource(R.drawable.camera_open);
                            }

                            break;
                        default:
                            break;

                    }

                } else {
                    showToast("设置失败");
                }
            }
        }.execute();
    }

    /**
     * Returns result code 1 with the possibly renamed device name, the same as the back icon, so
     * the caller can refresh its label whichever way the user leaves.
     */
    @Override
    public void onBackPressed() {
        Intent result = new Intent();
        result.putExtra("devicename",devicename);
        setResult(1, result);
        finish();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // VdsAgent.onClick is called on each click before any handling by id.
        VdsAgent.onClick(this, v);
        switch (v.getId()){
            case R.id.backIv:
                Intent result = new Intent();
                result.putExtra("devicename",devicename);
                setResult(1, result);
                finish();
                break;
            case R.id.btn_delete:
                // Deleting goes ahead only when App.token is set. The token is stored on the cloud
                // account with a "dc_" prefix before the confirmation dialog opens.
                if(App.token!=null){
                    Log.i("TAG","accountinfo---" + CloudManager.getInstance().getAccountInfo().getAccount());
                    CloudManager.getInstance().getAccountInfo().setToken("dc_"+App.token);
                    delete();
                }

                break;
            case R.id.relative_name:
                Intent intent = new Intent(this, QihuReplayRenameActivity.class);
                intent.putExtra("device_id",device_id);
                intent.putExtra("devicename",devicename);
                // Every sub-screen starts with request code 1, and onActivityResult then tells
                // them apart only by the result code they return.
                startActivityForResult(intent,1);
                break;
            case R.id.relative_switch:

                // Sends the opposite of the cached status; the icon changes only after the server
                // confirms, inside updateValueToServer.
                if (deviceStatus == 1) {
                    updateValueToServer(CameraSettingParams.CameraSettingType.CameraStatus,4);
                } else if (deviceStatus == 4) {
                    updateValueToServer(CameraSettingParams.CameraSettingType.CameraStatus,1);
                }
                break;
            case R.id.relative_closetime:
                Intent Scheduleintent = new Intent(this, DenghongTurnoffChedule.class);
                // The schedule screen gets the srcId and the current schedule, so in "edit" mode
                // it starts from the existing start and end seconds.
                Scheduleintent.putExtra("camerainfo", mCameraInfo.getSrcId());
                Scheduleintent.putExtra("tag", tag);
                Scheduleintent.putExtra("starttime", starttime);
                Scheduleintent.putExtra("endtime", endtime);
                startActivityForResult(Scheduleintent,1);
                break;
            case R.id.relative_rotate:
                // Any angle other than 0, including 180, sends 0, so an unexpected angle is reset
                // to no rotation.
                if(rotateAngle==0){
                    updateValueToServer(CameraSettingParams.CameraSettingType.RotateVideo,180);
                }else{
                    updateValueToServer(CameraSettingParams.CameraSettingType.RotateVideo,0);
                }
                break;
            case R.id.relative_nightmode:
                Intent nightmodeIntent = new Intent(this, DenghongNightmodeActivity.class);
                nightmodeIntent.putExtra("camerainfo", mCameraInfo.getSrcId());
                // Passes the cached mode so the night-mode screen can start from the current
                // selection; the chosen mode comes back under the key "nightMode" with result code
                // 2.
                nightmodeIntent.putExtra("nightmode", nightMode);
                startActivityForResult(nightmodeIntent,1);
                break;
            case R.id.relative_led:

                if(ledTurnedOn){
                    updateValueToServer(CameraSettingParams.CameraSettingType.LED,false);
                }else{
                    updateValueToServer(CameraSettingParams.CameraSettingType.LED,true);
                }
                break;
            case R.id.relative_changewifi:
                Intent wifiIntent = new Intent(this, DenghongWifichangeActivity.class);
                wifiIntent.putExtra("camerainfo", mCameraInfo.getSrcId());
                startActivityForResult(wifiIntent,1);
                break;
            default:
                break;
        }

    }
    /**
     * Asks for confirmation first; the progress dialog and the removal start only when the confirm
     * button fires the listener.
     */
    public void delete(){
        showIosChoiceDialog("确认删除此摄像头", "取消", "确定", new DialogClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                super.onClick(view);
                showProgressDialog("正在删除此摄像头.");
                deletedenghong();

            }
        });
    }
    /**
     * Removes the camera through Closeli on a background thread. The caller has already shown the
     * progress dialog, and it is hidden here whatever the outcome.
     */
    public void deletedenghong(){
        new AsyncTask<Void, Void, RemoveCameraResult>() {
            @Override
            protected RemoveCameraResult doInBackground(Void... voids) {
                return Closeli.getInstance().removeCamera(mCameraInfo);
            }

            @Override
            protected void onPostExecute(RemoveCameraResult result) {
                hideProgressDialog();
                if (result.getCode() == 0) {
                    showToast("删除成功.");
                    // Sets the app-wide flag that device configuration changed before returning to
                    // MainActivity.
                    App.deviceConfigUpdated = true;
                    Intent intent = new Intent(DenghongSettingActivity.this,MainActivity.class);
                    // With FLAG_ACTIVITY_CLEAR_TOP, if MainActivity is already in the task, the
                    // activities above it, including this settings screen, are finished, so the
                    // user does not come back to a removed camera.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                } else {
                    Log.i("TAG","result.getCode()"+result.getCode());
                    showToast("删除失败");
                }
            }
        }.execute();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==1) {
            switch (resultCode) {
                case 1:
                     // The new name is stored in the field as well as shown, so onBackPressed and
                     // the back icon pass it on to the caller.
                     devicename=data.getStringExtra("devicename");
                    tv_name.setText(devicename);
                    break;
                case 2:
                    // A missing "nightMode" extra falls back to 0, which shows the off label.
                    nightMode = data.getIntExtra("nightMode",0);
                    if(nightMode==0){
                        tv_nightmode.setText("关");
                    }else if(nightMode==1){
                        tv_nightmode.setText("开");
                    }else if(nightMode==2){
                        tv_nightmode.setText("自动");
                    }
                    break;
                case 3:
                    // Reloading fetches the full settings again instead of patching fields, which
                    // also resets tag, starttime and endtime from the new schedule list.
                    loadCameraSettings();

                    break;
                default:
                    break;
            }
        }

    }
}
