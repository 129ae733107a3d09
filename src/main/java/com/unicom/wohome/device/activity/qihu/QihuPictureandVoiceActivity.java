/*
 * Shows and edits a camera's picture and voice settings: volume, voice wake-up, sound capture
 * (mute), indicator light, mounting orientation and talk mode. On create it reads the device_id
 * and Camera extras, restores a JSON snapshot of the settings kept in SharedPreferences under that
 * device_id, and draws the switches from the int fields. Each user change to the camera sends a
 * CameraCmdApi.setCmd command off the main thread, then updates the matching field and the shared
 * QihuCamerasetting object and posts message 2. The handler then hides the progress dialog and
 * writes the whole object back as JSON, so a change survives a restart only if it reached that
 * object.
 */
package com.unicom.wohome.device.activity.qihu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldelix.app.ui.BaseActivity;
import com.qihoo.jiasdk.entity.Camera;
import com.qihoo.jiasdk.play.CameraCmdApi;
import com.unicom.wohome.R;
import com.unicom.wohome.device.bean.QihuCamerasetting;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Every clickable row is dispatched by view id through the single onClick below; the seek bar and
 * the two popups use their own listeners.
 */
public class QihuPictureandVoiceActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backIv;
    private RelativeLayout relative_orientation,relative_mode,relative_wakeup;
    private ImageView iv_switch,iv_switch1,iv_switch2,iv_inversion;
    private RelativeLayout rl03,rl04,rl05;
    private TextView tv_orientation_name,tv_talk_mode;
    private SeekBar seekbar;//声音调节条
    private String device_id;//设备id
    private Camera camera;//摄像头
    private String gsoncamerasetting,versionName;//camersetting 的json字符串
    private QihuCamerasetting qihuCamerasetting;//摄像头设置的对象
    private TextView tv_talkMode;//通话模式
    private final ExecutorService soundExecutor = Executors.newSingleThreadExecutor();//音量命令按拖动顺序依次发送

    boolean enabled = true;
    /**
     * 1 draws the wake-up switch open; any other value, including the default 0, draws it shut,
     * and a tap then sends 1.
     */
    private int wakeup;//语音唤醒
    /**
     * Stays -1 until loaded from saved data; 1 draws the upside-down icon and label, 0 the upright
     * ones, and the orientation row ignores taps while it is -1.
     */
    private int inversion =-1;//摄像头是否倒置
    private int sound =-1;//摄像头声音
    /**
     * 1 draws the light switch open, 0 shut; the rl05 row flips between these and sends nothing
     * while it is -1.
     */
    private int light =-1;//摄像头灯
    int mute =-1;//摄像头静音 0为开启 1 为关闭 -1 为未初始化
    /**
     * 1 means intercom and 2 phone; 0, the default when nothing is saved, is shown as phone.
     */
    private int talkmode;//通话模式
    /**
     * online, offline, check and upgrade come from saved data or from onActivityResult; no command
     * in this class sends them to the camera.
     */
    private int online =-1;//在线提示
    private int offline =-1;//离线提示
    private int check =-1;//有人查看
    private int upgrade=-1;//是否提示升级

    @Override
    public int rootViewRes() {
        return R.layout.activity_qihupictureandvoice;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initRes();
        initEvent();
    }

    private void initEvent() {
        backIv.setOnClickListener(this);
        relative_orientation.setOnClickListener(this);
        relative_mode.setOnClickListener(this);
        relative_wakeup.setOnClickListener(this);
        rl03.setOnClickListener(this);
        rl04.setOnClickListener(this);
        rl05.setOnClickListener(this);
    }

    private void initRes() {
        backIv = (ImageView) findViewById(R.id.backIv);
        relative_orientation = (RelativeLayout) findViewById(R.id.relative_orientation);
        relative_mode = (RelativeLayout) findViewById(R.id.relative_mode);
        relative_wakeup = (RelativeLayout) findViewById(R.id.relative_wakeup);
        rl03 = (RelativeLayout) findViewById(R.id.rl03);
        rl04 = (RelativeLayout) findViewById(R.id.rl04);
        rl05 = (RelativeLayout) findViewById(R.id.rl05);

        seekbar = (SeekBar) findViewById(R.id.seekbar);

        iv_switch = (ImageView) findViewById(R.id.iv_switch);
        // tv_talk_mode and tv_talkMode below both point at R.id.tv_name, so either one updates the
        // same talk-mode label.
        tv_talk_mode = (TextView) findViewById(R.id.tv_name);//语音模式名称
        iv_switch1 = (ImageView) findViewById(R.id.iv_switch1);//静音开关
        iv_switch2 = (ImageView) findViewById(R.id.iv_switch2);//指示灯开关
        iv_inversion = (ImageView) findViewById(R.id.iv_inversion);
        tv_orientation_name = (TextView) findViewById(R.id.tv_orientation_name);
        tv_talkMode = (TextView) findViewById(R.id.tv_name);//通话模式


        Intent intent = getIntent();
        device_id = intent.getStringExtra("device_id");
        // camera is passed to every CameraCmdApi.setCmd call and forwarded to the voice detail
        // screen; device_id is the preferences key for the saved snapshot.
        camera = (Camera) intent.getSerializableExtra("camera");
        //从sp中获取摄像头的设置
        SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(this);
            // Saved settings are keyed by device_id in the default preferences. With no entry, the
            // fields keep their defaults: -1 ("not initialised") for most, but 0 for wakeup and
            // talkmode, and qihuCamerasetting is built from those defaults.
            if (spf.getString(device_id,null)!= null) {
                //从本地获取摄像头数据

                Log.i("TAG","本地存在摄像数据，获取中");
                gsoncamerasetting = spf.getString(device_id,null);
                // Gson rebuilds the whole settings object; its getters then seed the int fields
                // that drive both the drawing below and the toggle logic in onClick.
                qihuCamerasetting = new Gson().fromJson(gsoncamerasetting,QihuCamerasetting.class);
                inversion = qihuCamerasetting.getInversion();
                light = qihuCamerasetting.getLight();
                sound = qihuCamerasetting.getSound();
                mute = qihuCamerasetting.getMute();
                online = qihuCamerasetting.getOnline();
                offline = qihuCamerasetting.getOffline();
                check = qihuCamerasetting.getCheck();
                upgrade = qihuCamerasetting.getUpgrade();
                wakeup = qihuCamerasetting.getWakeup();
                talkmode = qihuCamerasetting.getTalkMode();
            } else {
                // The arguments are positional and carry the current field defaults; the leading
                // -1 and the 1 are fixed values passed as given, and versionName has not been
                // assigned at this point.
                qihuCamerasetting = new QihuCamerasetting(-1, inversion, sound, light, mute, online, offline, check, upgrade, versionName, wakeup, 1, talkmode);
            }

        Log.i("TAG","摄像头朝向"+inversion);
        Log.i("TAG","摄像头灯"+light);
        Log.i("TAG","摄像头声音"+sound);
        Log.i("TAG","摄像头采集声音开关"+mute);
        Log.i("TAG","摄像头上线提示"+online);
        Log.i("TAG","摄像头离线提示"+offline);
        Log.i("TAG","摄像头有人查看"+check);
        Log.i("TAG","摄像头升级提示"+upgrade);
        Log.i("TAG","摄像头语音唤醒"+wakeup);

        // A sound of -1 is clamped by the bar to its minimum, so with nothing saved the bar starts
        // at its lowest position.
        seekbar.setProgress(sound);
        if (wakeup==1) {
            iv_switch.setBackgroundResource(R.drawable.camera_open);
        } else{
            iv_switch.setBackgroundResource(R.drawable.camera_shut);
        }
        // Mute and light use opposite codes: mute 1 (capture off) draws shut, while light 0 draws
        // shut; -1 in either leaves the layout's own image.
        if (mute==1){
            iv_switch1.setBackgroundResource(R.drawable.camera_shut);
        } else if(mute==0) {
            iv_switch1.setBackgroundResource(R.drawable.camera_open);
        }
        if (light==0){
            iv_switch2.setBackgroundResource(R.drawable.camera_shut);
        } else if (light==1){
            iv_switch2.setBackgroundResource(R.drawable.camera_open);
        }
        if (inversion==1){
            iv_inversion.setBackgroundResource(R.drawable.cam_inver_down);
            tv_orientation_name.setText("摄像头倒着放");
        } else if (inversion==0){
            iv_inversion.setBackgroundResource(R.drawable.cam_inver_up);
            tv_orientation_name.setText("摄像头正着放");
        }
        // Any value other than 1 shows the phone label.
        if (talkmode == 1) {
            tv_talk_mode.setText("对讲模式");
        } else {
            tv_talk_mode.setText("电话模式");
        }
        //设置seekbar的改变监听
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, boolean fromUser) {
                // Only user drags send commands. The setProgress calls made from saved data or the
                // handler report fromUser false and are ignored. Each progress step of a drag
                // queues its own command; they run one at a time, in drag order.
                if (fromUser) {
                    //在此设置声音调节
                    soundExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // progress is captured per step, so a drag reported as 4, 5 then 6
                            // queues three commands that run in that order, and the last volume
                            // stored is 6.
                            CameraCmdApi.setCmd(camera,"sound",progress);
                            Log.i("TAG","语音音量 "+progress);
                            // Only the settings object records the new volume; the sound field
                            // keeps its loaded value.
                            qihuCamerasetting.setSound(progress);
                            // Message 2 saves after every step, so the stored volume follows the
                            // last queued command that finished.
                            handler.sendEmptyMessage(2);
                        }
                    });
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            @Instrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Forwards the end of the touch to the GrowingIO agent; no camera command is sent
                // here.
                VdsAgent.onStopTrackingTouch(this, seekBar);
            }
        });
    }

    /**
     * Created during field initialisation on the activity's thread, so handleMessage runs there
     * and may touch views even though the messages come from worker threads.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 1 redraws the bar and switches from the int fields; a switch whose field
                // is -1 keeps its current image.
                case 1:
                    hideProgressDialog();
                    seekbar.setProgress(sound);
                    if (wakeup==1) {
                        iv_switch.setBackgroundResource(R.drawable.camera_open);
                    } else if (wakeup==0){
                        iv_switch.setBackgroundResource(R.drawable.camera_shut);
                    }
                    if (light==1) {
                        iv_switch2.setBackgroundResource(R.drawable.camera_open);
                    } else if (light==0){
                        iv_switch2.setBackgroundResource(R.drawable.camera_shut);
                    }
                    if (mute==1) {
                        iv_switch1.setBackgroundResource(R.drawable.camera_shut);
                    } else if (mute==0){
                        iv_switch1.setBackgroundResource(R.drawable.camera_open);
                    }
                    if (inversion==1) {
                        iv_inversion.setBackgroundResource(R.drawable.cam_inver_down);
                        tv_orientation_name.setText("摄像头倒着放");
                    } else if (inversion==0) {
                        iv_inversion.setBackgroundResource(R.drawable.cam_inver_up);
                        tv_orientation_name.setText("摄像头正着放");
                    }
                    break;
                // Message 2 closes the submit dialog and stores the whole settings object as JSON
                // under device_id, replacing the previous snapshot.
                case 2:
                    hideProgressDialog();
                    gsoncamerasetting = new Gson().toJson(qihuCamerasetting);
                    SharedPreferences.Editor editor = getDefaultPref().edit();
                    editor.putString(device_id,gsoncamerasetting);
                    // commit blocks until the write completes, on the thread running the handler.
                    editor.commit();
                    break;
            }
        }
    };
    @Override
    @Instrumented
    public void onClick(View view) {
        // Reports the click to the GrowingIO agent before dispatching by view id.
        VdsAgent.onClick(this, view);
        switch (view.getId()){
            case R.id.backIv:
                finish();
                break;
            case R.id.relative_orientation:
                //摄像头朝向
                if (inversion!=-1) {
                    initPoporientation();
                }
                break;
            case R.id.relative_mode:
                // Talk mode opens its popup whatever the current value.
                initPopmode();
                break;
            case R.id.relative_wakeup:
                //语音唤醒
                showProgressDialog("正在提交...");
                // The icon changes at once on the main thread, while the wakeup field changes only
                // after setCmd returns on the worker thread and message 2 then saves it.
                if (wakeup==1) {//关闭语音唤醒
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            CameraCmdApi.setCmd(camera,"wakeup",0);
                            Log.i("TAG","语音唤醒关");
                            wakeup = 0;
                            qihuCamerasetting.setWakeup(wakeup);
                            handler.sendEmptyMessage(2);
                        }
                    }).start();
                    iv_switch.setBackgroundResource(R.drawable.camera_shut);
                } else {//打开语音唤醒
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            CameraCmdApi.setCmd(camera,"wakeup",1);
                            Log.i("TAG","语音唤醒开");
                            wakeup = 1;
                            qihuCamerasetting.setWakeup(wakeup);
                            handler.sendEmptyMessage(2);
                        }
                    }).start();
                    iv_switch.setBackgroundResource(R.drawable.camera_open);
                }
                break;
            case R.id.rl03:
                //静音开关
                showProgressDialog("正在提交...");
                // Mute is toggled only once it is known: 0 sends 1 (off), 1 sends 0 (on). This
                // follows the field rule that 0 is on and 1 is off. When the value is -1 the
                // dialog is closed and the method returns without sending anything.
                if (mute==-1) {
                    hideProgressDialog();
                    return;
                } else if (mute==0) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            CameraCmdApi.setCmd(camera,"mute",1);
                            Log.i("TAG","摄像头灯声音采集关");
                            mute=1;
                            qihuCamerasetting.setMute(mute);
                            handler.sendEmptyMessage(2);
                        }
                    }).start();
                    iv_switch1.setBackgroundResource(R.drawable.camera_shut);
                } else if (mute==1) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            CameraCmdApi.setCmd(camera,"mute",0);
                            Log.i("TAG","摄像头灯声音采集开");
                            mute=0;
                            qihuCamerasetting.setMute(mute);
                            handler.sendEmptyMessage(2);
                        }
                    }).start();
                    iv_switch1.setBackgroundResource(R.drawable.camera_open);
                }
                break;
            case R.id.rl04://语音模式
                // Launched with startActivity, so this launch delivers no result to
                // onActivityResult.
                Intent intent = new Intent(this,QihuVoiceDetailActivity.class);
                intent.putExtra("camera",camera);
                intent.putExtra("device_id",device_id);
                startActivity(intent);
                break;
            case R.id.rl05:
                //摄像头指示灯开关
                showProgressDialog("正在提交...");
                // Same guard as the mute row: while light is -1 the dialog opens and closes at
                // once and no command is sent.
                if (light==-1) {
                    hideProgressDialog();
                    return;
                } else if (light==1) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                           CameraCmdApi.setCmd(camera,"light",0);
                            Log.i("TAG","摄像头灯状态关");
                            light = 0;
                            qihuCamerasetting.setLight(light);
                            handler.sendEmptyMessage(2);
                        }

                    }).start();
                    iv_switch2.setBackgroundResource(R.drawable.camera_shut);
                } else if (light==0) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                           CameraCmdApi.setCmd(camera,"light",1);
                            light =1;
                            qihuCamerasetting.setLight(light);
                            Log.i("TAG","摄像头灯状态开");
                            handler.sendEmptyMessage(2);
                        }
                    }).start();
                    iv_switch2.setBackgroundResource(R.drawable.camera_open);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown refuses new volume tasks but lets already queued ones run to the end; a later
        // execute on this executor would be rejected.
        soundExecutor.shutdown();
    }

    //接收二级页面返回的推送设置
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only a result with request code 1 and result code 1 is read, and a missing extra becomes
        // -1. The values go into the fields and the log only, with no camera command or save here.
        if (requestCode==1&&resultCode==1) {
            online = data.getIntExtra("online",-1);
            offline = data.getIntExtra("offline",-1);
            check = data.getIntExtra("check",-1);
            upgrade = data.getIntExtra("upgrade",-1);
            Log.i("TAG","摄像头上线提示"+online);
            Log.i("TAG","摄像头离线提示"+offline);
            Log.i("TAG","摄像头有人查看"+check);
            Log.i("TAG","摄像头升级提示"+upgrade);
        }
    }

    /**
     *
     * 摄像头朝向的方法
     */
    private void initPoporientation() {
        // -1 for both sizes is MATCH_PARENT, so the popup covers the whole window.
        PopupWindow window = new PopupWindow(-1,-1);
        View view = LayoutInflater.from(this).inflate(R.layout.poporientaation,null);
        final ImageView iv_1 = (ImageView) view.findViewById(R.id.iv_1);
        final ImageView iv_2 = (ImageView) view.findViewById(R.id.iv_2);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        // Highlights the current orientation; inversion is 0 or 1 here because onClick opens this
        // popup only when it is not -1.
        if (inversion==0) {
            iv_1.setBackgroundResource(R.drawable.with_stand_pre);
            iv_2.setBackgroundResource(R.drawable.handstand_normal);
        } else if (inversion==1) {
            iv_1.setBackgroundResource(R.drawable.with_stand_normal);
            iv_2.setBackgroundResource(R.drawable.handstand_pre);
        }

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                window.dismiss();
            }
        });
        // Upright choice: the screen changes at once and the popup stays open, then the worker
        // sends inversion 0, sets the field and settings object, and posts message 2 to save and
        // close the dialog.
        iv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                iv_1.setBackgroundResource(R.drawable.with_stand_pre);
                iv_2.setBackgroundResource(R.drawable.handstand_normal);
                tv_orientation_name.setText("摄像头正着放");
                iv_inversion.setBackgroundResource(R.drawable.cam_inver_up);
                showProgressDialog("正在提交...");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        CameraCmdApi.setCmd(camera,"inversion",0);
                        inversion =0;
                        qihuCamerasetting.setInversion(inversion);
                        handler.sendEmptyMessage(2);
                    }
                }).start();
            }
        });
        // Upside-down choice mirrors iv_1 but sends and stores 1.
        iv_2.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                iv_1.setBackgroundResource(R.drawable.with_stand_normal);
                iv_2.setBackgroundResource(R.drawable.handstand_pre);
                tv_orientation_name.setText("摄像头倒着放");
                iv_inversion.setBackgroundResource(R.drawable.cam_inver_down);
                showProgressDialog("正在提交...");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        CameraCmdApi.setCmd(camera,"inversion",1);
                        inversion =1;
                        qihuCamerasetting.setInversion(inversion);
                        handler.sendEmptyMessage(2);
                    }
                }).start();
            }
        });

        window.setContentView(view);
        // A background drawable together with focus lets a touch outside or the back key dismiss
        // the popup, besides iv_close.
        window.setBackgroundDrawable(new ColorDrawable());
        window.setFocusable(true);
        // Shown through the GrowingIO agent wrapper, centred over the decor view.
        VdsAgent.showAtLocation(window, getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }


    /**
     *
     * 通话模式的popupwindow
     */
    private void initPopmode() {
        PopupWindow window = new PopupWindow(-1,-1);
        View view = LayoutInflater.from(this).inflate(R.layout.popmode,null);
        final ImageView iv_1 = (ImageView) view.findViewById(R.id.iv_1);
        final ImageView iv_2 = (ImageView) view.findViewById(R.id.iv_2);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        // talkmode 1 highlights the microphone icon; any other value highlights the phone icon.
        if (talkmode==1) {
            iv_1.setBackgroundResource(R.drawable.icon_switch_mic_pre);
            iv_2.setBackgroundResource(R.drawable.icon_switch_phone_normal);
        } else {
            iv_1.setBackgroundResource(R.drawable.icon_switch_mic_normal);
            iv_2.setBackgroundResource(R.drawable.icon_switch_phone_pre);
        }

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                window.dismiss();
            }
        });
        // Picking a mode sends no CameraCmdApi command; it only updates the label and settings
        // object and posts message 2 to save it. The microphone choice stores 1.
        iv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                iv_1.setBackgroundResource(R.drawable.icon_switch_mic_pre);
                iv_2.setBackgroundResource(R.drawable.icon_switch_phone_normal);
                talkmode = 1;
                tv_talk_mode.setText("对讲模式");
                qihuCamerasetting.setTalkMode(talkmode);
                handler.sendEmptyMessage(2);
            }
        });
        // The phone choice stores 2, which the label logic treats like any value other than 1.
        iv_2.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                iv_1.setBackgroundResource(R.drawable.icon_switch_mic_normal);
                iv_2.setBackgroundResource(R.drawable.icon_switch_phone_pre);
                tv_talk_mode.setText("电话模式");
                talkmode =2;
                qihuCamerasetting.setTalkMode(talkmode);
                handler.sendEmptyMessage(2);
            }
        });

        window.setContentView(view);
        window.setBackgroundDrawable(new ColorDrawable());
        window.setFocusable(true);
        VdsAgent.showAtLocation(window, getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }


}
