/*
 * Guides the user through sending Wi-Fi credentials to a camera as sound. An intro animation
 * slides the camera image, then the hand image, then a countdown thread. About three seconds later
 * it posts message 3 to the handler, which swaps in the send-wave panel. Tapping send generates a
 * WAV from SSID and SSID_PWD on a worker thread and plays it. A progress thread meanwhile posts
 * messages 2 and 1 to the same handler, which re-enables the controls. The handler is the only
 * route from the background threads back to the views. wavId and file are written by the worker
 * and read later by playback and by the next button.
 */
package com.unicom.wohome.device.activity;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.qihoo.jiasdk.Qihoo360Camera;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wohome.R;
import com.unicom.wohome.device.common.WifiTipPop;
import com.unicom.wohome.ui.RoundProgressBar;
import com.unicom.wohome.ui.VoiceLine;

import java.io.File;

/**
 * 配置网络页面
 *
 */
public class BegintoConnectWifiActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView tv_noreceive, tv_cameraconnect, tv_sendwave, tv_sendover;
    private RoundProgressBar roundProgressBar;
    private FrameLayout relative_wave;
    private RelativeLayout relative_connectwifi1;
    private LinearLayout relative_connectwifi2;
    private LinearLayout linear_sendwave;
    /**
     * Send progress shared between the click handler and the progress thread; it runs from 0 to
     * 101 and is reset to 0 on every send, so a repeated tap restarts the ring.
     */
    private int progress = 0;
    private VoiceLine voiceline;//音波
    private TranslateAnimation handAnimation;
    private MediaPlayer mediaPlayer;
    /**
     * Countdown in one-second steps, started when the hand animation ends; it is never reset, so
     * the countdown runs only once.
     */
    private int delaytime = 4;
    private ImageView iv_camer_gray;
    private ImageView iv_hand_with_phone;
    private Button btn_next;
    /**
     * Id returned by the wave generator; it is null until a generation succeeds and is forwarded
     * as "waveId" by the next button.
     */
    private String wavId;
    /**
     * Output directory for the WAV; the worker in createWav sets it, and playWav reads it
     * afterwards.
     */
    private File file;
    private AudioManager audioManager;
    private String SSID = "", SSID_PWD = "";
    /**
     * Both prompt players are replaced in initRes by resource-backed players and released in
     * onDestroy; startSound plays on open, finishSound when the send panel appears.
     */
    private MediaPlayer startSound = new MediaPlayer();
    private MediaPlayer finishSound = new MediaPlayer();
    private ImageView iv_wave, backIv;
    private String device_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beginto_connect_wifi);
        initRes();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    /**
     * The starting intent must carry extras with "SSID", "SSID_PWD" and "device_id"; without any
     * extras b is null and the first getString throws.
     */
    private void initRes() {
        Bundle b = getIntent().getExtras();
        SSID = b.getString("SSID");
        SSID_PWD = b.getString("SSID_PWD");
        device_id = b.getString("device_id");
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        iv_camer_gray = (ImageView) this.findViewById(R.id.iv_camer_gray);
        iv_hand_with_phone = (ImageView) this.findViewById(R.id.iv_hand_with_phone);
        relative_connectwifi1 = (RelativeLayout) this.findViewById(R.id.relative_connectwifi1);
        relative_connectwifi2 = (LinearLayout) this.findViewById(R.id.relative_connectwifi2);
        linear_sendwave = (LinearLayout) this.findViewById(R.id.linear_sendwave);
        roundProgressBar = (RoundProgressBar) this.findViewById(R.id.roundProgressBar);
        backIv = (ImageView) this.findViewById(R.id.backIv);
        relative_wave = (FrameLayout) this.findViewById(R.id.relative_wave);
        tv_sendover = (TextView) this.findViewById(R.id.tv_sendover);
        btn_next = (Button) this.findViewById(R.id.btn_next);
        tv_sendwave = (TextView) this.findViewById(R.id.tv_sendwave);
        tv_cameraconnect = (TextView) this.findViewById(R.id.tv_cameraconnect);
        voiceline = (VoiceLine) this.findViewById(R.id.voiceline);
        tv_noreceive = (TextView) this.findViewById(R.id.tv_noreceive);
        // MediaPlayer.create returns an already prepared player, so start can be called at once;
        // finishSound is only prepared here and waits for message 3.
        startSound = MediaPlayer.create(this, R.raw.sound1);
        startSound.start();
        finishSound = MediaPlayer.create(this, R.raw.sound2);
        initanimation();
        initEvent();
    }

    private void initEvent() {
        backIv.setOnClickListener(this);
        relative_wave.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        linear_sendwave.setOnClickListener(this);
        tv_noreceive.setOnClickListener(this);
    }

    //动画效果
    private void initanimation() {
        // onCreate runs before layout, so getWidth would still be 0; measuring with UNSPECIFIED
        // specs gives each image its natural size for the slide distances.
        int wit = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int hig = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        iv_camer_gray.measure(wit, hig);
        iv_hand_with_phone.measure(wit, hig);
        int width = iv_camer_gray.getMeasuredWidth();
        int handWidth = iv_hand_with_phone.getMeasuredWidth();
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        Log.i("TAG", "width" + width);
        Log.i("TAG", "widthPixels/2-x" + (widthPixels / 2 - width / 2));
        // The camera image moves right from 0 to widthPixels/2 - width; with a 1080 px screen and
        // a 200 px image it ends 340 px to the right.
        TranslateAnimation animation = new TranslateAnimation(0,
                (widthPixels / 2 - width), 0, 0);
        // The hand image slides from +handWidth to handWidth - screen/3. For example, with handWidth 300
        // and a 1080 px screen, it goes from 300 to -60.
        handAnimation = new TranslateAnimation(handWidth, -widthPixels / 3 + handWidth,
                0, 0);
        Log.i("TAG", "widthPixels" + widthPixels);
        Log.i("TAG", "width2" + handWidth);
        Log.i("TAG", " -widthPixels/3+width2" + (-widthPixels / 3 + handWidth));
        handAnimation.setDuration(2000);
        // Fill-after keeps each image at its end position instead of snapping back when the
        // animation stops.
        handAnimation.setFillAfter(true);
        animation.setDuration(2000);
        animation.setFillAfter(true);
        // Only the camera animation is started directly; its end listener attaches the hand
        // animation, and the hand's end listener starts the countdown.
        iv_camer_gray.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The hand stays hidden until the camera slide finishes; setAnimation attaches
                // handAnimation so it plays when the now visible view is drawn.
                iv_hand_with_phone.setVisibility(View.VISIBLE);
                iv_hand_with_phone.setAnimation(handAnimation);
            }
        });
        handAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Countdown trace: delaytime goes 4→3, 2 and 1 with a one-second sleep after each,
                // then hits 0 and posts message 3, so the panel switch comes about 3 s after the
                // hand stops.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        while (delaytime > 0) {
                            delaytime = delaytime - 1;
                            if (delaytime == 0) {
                                handler.sendEmptyMessage(3);
                            }
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();

            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The analytics agent is notified of every click before the view id is dispatched.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.backIv://返回
                finish();
                break;
            case R.id.tv_noreceive://提示
                initPop();
                break;
            case R.id.btn_next://跳转
                // The next button forwards wavId, which is still null if no wave was ever
                // generated.
                Intent intent = new Intent(this, ConnectingActivity.class);
                Bundle b = new Bundle();
                b.putString("waveId", wavId);
                b.putString("device_id", device_id);
                intent.putExtras(b);
                this.startActivity(intent);
                break;

            case R.id.linear_sendwave://点击发送声波
                // A prompt sound still playing from the panel switch is stopped so it does not
                // overlap the transmitted wave.
                if (finishSound.isPlaying()) {
                    finishSound.stop();
                }
                progress = 0;
                tv_sendover.setVisibility(View.INVISIBLE);
                linear_sendwave.setVisibility(View.GONE);
                voiceline.setVisibility(View.VISIBLE);
                voiceline.start();
                createWav();
                tv_cameraconnect.setVisibility(View.INVISIBLE);
                // Back and next stay disabled while a wave is being sent; only message 1 from the
                // progress thread re-enables them.
                btn_next.setBackgroundResource(R.drawable.camera_button_disabled);
                btn_next.setEnabled(false);
                btn_next.setClickable(false);
                backIv.setEnabled(false);
                backIv.setClickable(false);
                backIv.setBackgroundResource(R.drawable.camera_back_disabled);
                tv_sendwave.setText("正在发送声波");
                // The progress ring advances 1 per 50 ms: message 2 goes out at 85 (about 4.25 s)
                // and message 1 at 101 (about 5.05 s), after which the loop ends.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (progress <= 100) {
                            progress = progress + 1;
                            roundProgressBar.setProgress(progress);
                            if (progress == 85) {
                                handler.sendEmptyMessage(2);
                            }
                            if (progress == 101) {
                                handler.sendEmptyMessage(1);
                            }
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
                break;
        }
    }

    /**
     * Created on the main thread during construction, so handleMessage runs on the UI thread and
     * may touch views posted from the worker threads.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The send is finished: controls are restored, the ring is reset to 0, and the
                // user is told to resend if the camera gave no prompt.
                case 1://声波发送完毕
                    btn_next.setBackgroundResource(R.drawable.btncamera_selector);
                    btn_next.setEnabled(true);
                    btn_next.setClickable(true);
                    linear_sendwave.setVisibility(View.VISIBLE);
                    backIv.setBackgroundResource(R.drawable.backcamera_selector);
                    backIv.setEnabled(true);
                    backIv.setClickable(true);
                    roundProgressBar.setProgress(0);
                    tv_cameraconnect.setVisibility(View.VISIBLE);
                    tv_sendwave.setText("发送完毕,等待摄像头发出");
                    tv_sendover.setVisibility(View.VISIBLE);
                    tv_cameraconnect.setText("如果没有听到提示,请再次发送声波");
                    tv_cameraconnect.setTextSize(15f);
                    voiceline.setVisibility(View.GONE);
                    break;
                case 2://声波结束
                    // The voice line is stopped at 85 % so its animation ends before the ring
                    // completes.
                    voiceline.stop();
                    break;
                case 3://显示发送声波页面
                    relative_connectwifi1.setVisibility(View.GONE);
                    relative_connectwifi2.setVisibility(View.VISIBLE);
                    btn_next.setVisibility(View.VISIBLE);
                    // Any IllegalStateException from the prompt player is ignored, so the panel
                    // switch above still stands.
                    try {
                        finishSound.start();
                    } catch (IllegalStateException e) {

                    }
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Requested together with request code 101 whenever storage access is missing.
     */
    String[] neededPermissions = {
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * The tip popup is sized to the current screen width and built from the noreceive layout; the
     * instance is not kept by this activity.
     */
    private void initPop() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        new WifiTipPop(BegintoConnectWifiActivity.this, width, R.layout.noreceive);
    }

    //创建wave音频
    public void createWav() {
        //6.0以上手机权限判断
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // From Android 6.0 on, a missing write-storage grant triggers the request and returns,
            // so no wave is made until the user taps send again.
            int checkSelfPermission = ActivityCompat.checkSelfPermission(this,
                    "android.permission.WRITE_EXTERNAL_STORAGE");
            if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, neededPermissions,
                        101);
                return;
            }
            AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            int checkOp = appOpsManager.checkOp(AppOpsManager.OPSTR_READ_EXTERNAL_STORAGE, android.os.Process.myUid(), getPackageName());
            // A result of 1 matches AppOpsManager.MODE_IGNORED; the permissions are requested
            // again, but generation still goes ahead.
            if (1 == checkOp) {
                ActivityCompat.requestPermissions(this, neededPermissions,
                        101);
            }

        }
        new Thread() {
            @Override
            public void run() {
                // The wave goes into a "WoHome" directory on external storage, created here if it
                // does not exist yet.
                file = new File(Environment.getExternalStorageDirectory(),
                        "WoHome");
                if (file == null) {
                    return;
                }
                if (!file.exists()) {
                    file.mkdirs();
                }
                // The camera SDK encodes SSID and SSID_PWD into sound_wav.wav in that directory;
                // the code treats a null return as failure.
                wavId = Qihoo360Camera.createWav(file.getAbsolutePath(), "sound_wav.wav", SSID, SSID_PWD);
                Log.d("createWav", "createWav " + wavId);
                // The result is handled on the UI thread: a null id shows a failure toast,
                // anything else plays the file.
                BegintoConnectWifiActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (wavId == null) {
                            Toast toast;  toast = Toast.makeText(BegintoConnectWifiActivity.this, wavId == null ? "生成声波失败！" : "生成声波成功！", Toast.LENGTH_SHORT);if(toast instanceof Toast){VdsAgent.showToast(toast);}else{toast.show();}
                        } else {
                            playWav();
                        }
                    }
                });
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // The two prompt players always exist, but mediaPlayer is checked for null because it is
        // only created on the first playback.
        super.onDestroy();
        startSound.release();
        finishSound.release();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    //播放音频
    public void playWav() {
        // The file name must match the one passed to createWav above.
        start(new File(file, "sound_wav.wav"));
    }

    public void start(File sound) {
        // With a wired headset plugged in, playback is skipped and the user is asked to unplug it.
        if (audioManager != null && audioManager.isWiredHeadsetOn()) {
            Toast toast;               toast = Toast.makeText(this, "请拔掉耳机重试", Toast.LENGTH_SHORT);if(toast instanceof Toast){VdsAgent.showToast(toast);}else{toast.show();}
        } else {
            try {
                // The player from an earlier send is released before a new one is built, so
                // repeated sends do not leave players open.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(sound.getAbsolutePath());
                mediaPlayer.setLooping(false);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // prepare() blocks until the local file is ready, which start requires; any
                // exception in the chain ends in the load-failure toast.
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
                Toast toast;               toast = Toast.makeText(this, "加载声波文件失败", Toast.LENGTH_SHORT);if(toast instanceof Toast){VdsAgent.showToast(toast);}else{toast.show();}
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked and the request code is ignored; a denial shows a
        // toast and opens this app's system settings page.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            Toast toast;           toast = Toast.makeText(this, "请打开应用存储权限..", Toast.LENGTH_SHORT);if(toast instanceof Toast){VdsAgent.showToast(toast);}else{toast.show();}
            Intent intent = new Intent(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS));
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        }
    }
}
