/*
 * Plays back a camera's recorded video, starting 15 seconds before an event time passed in the
 * intent, and lets the user pause and replay it, take snapshots, record clips and switch to full
 * screen. initRes reads the camera and event time from the intent and builds the Qihoo360 player.
 * A background query of the camera's SD-card data then either shows a popup when the card size is
 * zero, or seeks the player to 15 seconds before the event. On its first time callback,
 * MyPlayCallback sizes the playback window and starts a one-second worker thread. The worker
 * raises the shared counter pro, and the main-thread handler uses it to move the seek bar and to
 * stop playback once the window is used up.
 */
package com.unicom.wohome.device.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.jiasdk.CameraVideoView;
import com.qihoo.jiasdk.Qihoo360Camera;
import com.qihoo.jiasdk.entity.Camera;
import com.qihoo.jiasdk.entity.SDRecordData;
import com.qihoo.jiasdk.play.CameraCmdApi;
import com.qihoo.jiasdk.play.CameraPlayer;
import com.qihoo.jiasdk.play.PlayEnums;
import com.qihoo.jiasdk.play.PlayerCallback;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wohome.R;
import com.unicom.wohome.ui.Myseekbar;
import com.unicom.wohome.util.DyUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * Shares its state with the worker thread and the player callback: pro, isplay and running are
 * volatile, and pro is only changed inside blocks synchronized on this activity. onPause, onResume
 * and the play button all restart from playStartTime.
 */
public class MC_QihuVideoReplayActivity extends Activity implements OnClickListener {
    private CameraVideoView mVideoView;
    private FrameLayout mFl;
    private View mLoadingPb;
    private View mRetryBtn;
    private CameraPlayer mCameraPlayer;
    private Camera camera;
    private ImageView backIv;
    private ImageView iv_fullscreen;
    private ImageView iv_fullscreen_back;
    private ImageView iv_snap;
    private ImageView iv_fullscreen_snap;
    private ImageView iv_record;
    private ImageView iv_fullscreen_record;
    private TextView tv_title;
    private boolean isfull = false;
    private RelativeLayout relative_fullscreen,relative_timeline,relative_time,relative_timeing;
    private RelativeLayout serial_no_add_title_ryt;
    private LinearLayout relative_bottom;
    private boolean isRecord = false;
    private TextView tv_video_timeing;

    private TextView tv_time;
    private TextView tv_alltime;
    private TextView tv_mctime;

    private ImageView iv_stop;
    private Myseekbar seekbar;
    /**
     * True while the progress counter should advance. It is set by the first valid time callback
     * and cleared when the window ends or the activity pauses.
     */
    private volatile boolean isplay = true;
    private ImageView iv_red;
    private ImageView iv_reding;
    /**
     * Seconds played in the current window. The worker increments it, and the handler and onPause
     * reset it to 0.
     */
    private volatile int pro = 0;
    /**
     * Single worker instance. startthread wraps it in at most one Thread for the activity's life.
     */
    mythread progressTask = new mythread();
    Thread thread;
    /**
     * Loop flag for the worker. finish clears it so the loop ends after its current one-second
     * sleep.
     */
    private volatile boolean running = true;
    long startTime = 0L;
    /**
     * Seek target in epoch milliseconds: the event time minus 15000. It stays 0 until the SD-card
     * query succeeds, and onResume only seeks when it is nonzero.
     */
    long playStartTime;
    private String  mctime;
    private long sdFreeMB;
    private long sdTotalMB;
    private String date;
    private Runnable mTicker;
    private Handler stepTimeHandler;
    private MyPlayCallback mPlayCallback;
    /**
     * Length of the playback window in seconds. It starts at 30 and is recomputed in
     * updatePlayTime.
     */
    private int allpro = 30;
    /**
     * Makes updatePlayTime handle only the first timestamp after each start, so the window length
     * is computed once per playback.
     */
    boolean isFirstTimeUpdate = true;
    /**
     * Portrait height of the video frame, saved so nofull can restore it after full screen.
     */
    int hight;
    /**
     * Runs on the main thread and handles message 0x01, which the worker sends about once per
     * second while isplay is set.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x01:
                    if(isplay){
                        Log.i("TAG", "正在播放"+pro);
                        // Ends the window once the counter passes allpro. With allpro 30 it stops
                        // when the handler sees 31, then resets the counter so a replay starts at
                        // zero.
                        if(pro>allpro){
                            synchronized (MC_QihuVideoReplayActivity.this) {
                                pro = 0;
                            }
                            Log.i("TAG", "pro"+pro+"   重新播放");
                            // Stopping the player and pausing the view here leaves iv_stop as the
                            // only way to restart. That click resumes both and seeks back to
                            // playStartTime.
                            mCameraPlayer.stopPlay();
                            if (mVideoView != null) {
                                mVideoView.onPause();
                            }
                            // Clearing isplay keeps the worker from sending further ticks until
                            // the next first time callback sets it again.
                            isplay = false;
                            iv_stop.setBackgroundResource(R.drawable.playback_play_icon);
                        }
                    }else{
                        Log.i("TAG", "暂停播放");
                    }
                    // Shows the counter on the seek bar, whose maximum was set to allpro in
                    // updatePlayTime.
                    seekbar.setProgress(pro);
                    // Counter text as mm:ss, padding single digits, e.g. 7 gives "00:07" and 75
                    // gives "01:15".
                    if(pro<10){
                        tv_time.setText("00:0"+pro);
                    }else if(pro>=10 && pro<60 && pro<=allpro){
                        tv_time.setText("00:"+pro);
                    }else if(pro>=60 && pro<=allpro){
                        int a = pro / 60;
                        int b = pro - a * 60;
                        tv_time.setText((a < 10 ? "0" : "") + a + (b < 10 ? ":0" : ":") + b);
                    }
                    break;
            }
        };
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound by initRes before initEvent attaches listeners to them.
        setContentView(R.layout.activity_mc_qihuvideoreplay);
        initRes();
        initEvent();
    }

    /**
     * All controls share this activity's onClick, which dispatches on the view id.
     */
    private void initEvent() {
        backIv.setOnClickListener(this);
        iv_fullscreen.setOnClickListener(this);
        iv_fullscreen_back.setOnClickListener(this);
        iv_snap.setOnClickListener(this);
        iv_record.setOnClickListener(this);
        iv_fullscreen_record.setOnClickListener(this);
        iv_fullscreen_snap.setOnClickListener(this);
        iv_stop.setOnClickListener(this);
        tv_title.setOnClickListener(this);
    }

    /**
     * Undoes the full-screen branch of onClick: returns to portrait, restores the saved frame
     * height, clears the full-screen flag and brings back the title, timeline and bottom bar.
     */
    public void nofull() {
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Uses hight from getvideohight. If no layout pass has run yet, that value can still be 0.
        RelativeLayout.LayoutParams lp0 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, hight);
        mFl.setLayoutParams(lp0);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        serial_no_add_title_ryt.setVisibility(View.VISIBLE);
        relative_bottom.setVisibility(View.VISIBLE);
        relative_timeline.setVisibility(View.VISIBLE);
        relative_fullscreen.setVisibility(View.GONE);
        iv_fullscreen.setVisibility(View.VISIBLE);
        isfull = false;
    }

    /**
     * Captures the video frame height. It reads it once now and again on the first global layout
     * pass, when the real size is known.
     */
    private void getvideohight() {
        ViewTreeObserver vto = mFl.getViewTreeObserver();
        hight = mFl.getHeight();
        Log.i("TAG", "hight"+hight);
        vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                hight = mFl.getHeight();
                Log.i("TAG", "hight"+hight);
                // Removes itself so later layouts, such as the full-screen MATCH_PARENT frame, do
                // not overwrite the portrait height.
                mFl.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }
    
    /**
     * Makes the two recording dots blink: alpha fades from 1 to 0 over one second, then reverses,
     * repeating forever. Both views share one Animation instance.
     */
    private void initalpha() {
        Animation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        iv_red.startAnimation(alphaAnimation);
        iv_reding.startAnimation(alphaAnimation);
    }
    /**
     * Binds views, reads the "camera" and "timeShow" extras, creates the player bound to the video
     * view, and starts the SD-card query that decides where playback begins.
     */
    private void initRes() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_fullscreen_snap = (ImageView) findViewById(R.id.iv_fullscreen_snap);
        iv_snap = (ImageView) findViewById(R.id.iv_snap);
        backIv = (ImageView) findViewById(R.id.backIv);
        iv_fullscreen = (ImageView) findViewById(R.id.iv_fullscreen);
        mLoadingPb = findViewById(R.id.loading);
        mRetryBtn = findViewById(R.id.retry);
        mVideoView = (CameraVideoView) findViewById(R.id.camera_video_view);
        tv_alltime = (TextView) findViewById(R.id.tv_alltime);
        iv_red = (ImageView) findViewById(R.id.iv_red);
        iv_reding = (ImageView) findViewById(R.id.iv_reding);
        serial_no_add_title_ryt = (RelativeLayout) findViewById(R.id.serial_no_add_title_ryt);
        relative_timeline = (RelativeLayout) findViewById(R.id.relative_timeline);
        relative_bottom = (LinearLayout) findViewById(R.id.relative_bottom);
        relative_fullscreen = (RelativeLayout) findViewById(R.id.relative_fullscreen);
        iv_fullscreen_back = (ImageView) findViewById(R.id.iv_fullscreen_back);
        mFl = (FrameLayout) findViewById(R.id.video_layout);
        iv_record = (ImageView) findViewById(R.id.iv_record);
        relative_time = (RelativeLayout) findViewById(R.id.relative_time);
        iv_fullscreen_record = (ImageView) findViewById(R.id.iv_fullscreen_record);
        relative_timeing = (RelativeLayout) findViewById(R.id.relative_timeing);
        tv_video_timeing = (TextView) findViewById(R.id.tv_video_timeing);
        tv_mctime = (TextView) findViewById(R.id.tv_mctime);
        tv_time = (TextView) findViewById(R.id.tv_time);
        iv_stop = (ImageView) findViewById(R.id.iv_stop);
        seekbar = (Myseekbar) findViewById(R.id.seekbar);
        
        // The Camera entity arrives serialized in the intent. Every player and command call below
        // uses it.
        camera = (Camera) getIntent().getSerializableExtra("camera");
        mctime = getIntent().getStringExtra("timeShow");

        // Registers the layout listener now, before any full-screen switch, so hight records the
        // portrait size.
        getvideohight();
        mPlayCallback = new MyPlayCallback();
        // The player reports back through mPlayCallback, which drives the loading indicator and
        // the progress window.
        mCameraPlayer = Qihoo360Camera.createCameraPlayer(camera, mPlayCallback);
        mCameraPlayer.setVideoView(mVideoView);
        initalpha();
        // The SD-card query runs off the main thread. Its result is applied through runOnUiThread
        // because it touches views and the player.
        new Thread(){
            @Override
            public void run() {
                SDRecordData sdRecordData = CameraCmdApi.getSDRecordData(camera);
                Log.i("TAG", "SDRecordData errorCode:" + sdRecordData.errorCode + " sdFreeMB" + sdRecordData.sdFreeMB + " sdTotalMB" + sdRecordData.sdTotalMB + " data:" + sdRecordData.toString());
                sdFreeMB = sdRecordData.sdFreeMB;
                sdTotalMB = sdRecordData.sdTotalMB;
                date = sdRecordData.toString();
                if (this != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A total size of zero is treated as no card: the popup offers only a
                            // button that closes the screen. The isFinishing check avoids showing
                            // a window over an activity that is already closing.
                            if (sdTotalMB == 0) {
                                if(!isFinishing()) {
                                    initPopWindow();
                                }
                            }else{
                                // mctime must hold epoch milliseconds as decimal text. A null or
                                // non-numeric extra makes parseLong throw here on the main thread.
                                long time = Long.parseLong(mctime);
                                tv_mctime.setText(getDateToString(time)+" 开门");
                                // Starts 15 seconds before the event. For an event at time T,
                                // playback is requested from T - 15000 ms, and the callback checks
                                // timestamps against T.
                                playStartTime = time - 15 * 1000;
                                Log.i("TAG", "门磁时间"+time);
                                mCameraPlayer.setPlayTime(playStartTime);
                            }
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Creates the progress thread lazily, then starts it only if it is not already running.
     * Repeated first time callbacks therefore do not spawn extra workers.
     */
    public void startthread(){
        if (thread == null)
            thread = new Thread(progressTask);

        if (!thread.isAlive()){
            thread.start();
        }
    }

    /**
     * Clears running before finishing so the worker loop stops instead of outliving the activity.
     */
    @Override
    public void finish() {
        running = false;
        super.finish();
    }
    /**
     * In full screen, Back only leaves full screen. Otherwise it returns result code 2, as the
     * back icon and popup button also do.
     */
    @Override
    public void onBackPressed() {
        if(isfull){
            nofull();
        }else{
            Intent intent = new Intent();
            setResult(2, intent);
            finish();
        }
    }
    
    
    /**
     * 初始化pop
     */
    private void initPopWindow() {
        // Sizes the popup to the display's pixel width and the full height.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int popwidth = metric.widthPixels;
        //创建相关的View
        final PopupWindow window = new PopupWindow(popwidth, ViewGroup.LayoutParams.MATCH_PARENT);
        // Inflated with a null parent, so the layout's root parameters are not applied. The
        // popup's own size is set in its constructor above.
        final View view = LayoutInflater.from(this).inflate(R.layout.activity_replaynosdcard, null);
        Button btn_know = (Button) view.findViewById(R.id.btn_know);
        btn_know.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                Intent intent = new Intent();
                setResult(2, intent);
                finish();
            }
        });
        window.setContentView(view);
        // Focusable, so the popup takes Back and touch input while it is shown.
        window.setFocusable(true);
        window.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Both record buttons and both snapshot buttons run the same logic, so the normal and
     * full-screen controls stay in the same state.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIv:
                Intent intent = new Intent();
                setResult(2,intent);
                finish();
                break;
            case R.id.iv_fullscreen_back:
                nofull();
                break;
            // Switches to landscape, lets the video frame fill the parent, hides the window status
            // bar and swaps the normal controls for the full-screen overlay. nofull reverses these
            // steps.
            case R.id.iv_fullscreen:
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mFl.setLayoutParams(lp);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                serial_no_add_title_ryt.setVisibility(View.GONE);
                relative_timeline.setVisibility(View.GONE);
                relative_bottom.setVisibility(View.GONE);
                relative_fullscreen.setVisibility(View.VISIBLE);
                iv_fullscreen.setVisibility(View.GONE);
                isfull = true;
                break;
                // Acts only while stopped. It resumes the view, restarts the player, seeks back to
                // the window start and re-arms isFirstTimeUpdate so the next time callback sets up
                // a new window.
                case R.id.iv_stop:
                    if(!isplay){
                            mVideoView.onResume();
                            mCameraPlayer.startPlay();
                            mCameraPlayer.setPlayTime(playStartTime);
                            iv_stop.setBackgroundResource(R.drawable.playback_pause_icon);
                            isFirstTimeUpdate = true;
                    }
                    
                    break;
            // Toggles recording. Starting shows the blinking timer, makes the WoHome folder in
            // external storage if needed, starts the clock and records to a random UUID file name.
            // Stopping reverses each step.
            case R.id.iv_record:
                if(!isRecord){
                    iv_record.setBackgroundResource(R.drawable.btn_video_record_pre);
                    iv_fullscreen_record.setBackgroundResource(R.drawable.btn_video_record_pre);
                    relative_time.setVisibility(View.GONE);
                    relative_timeing.setVisibility(View.VISIBLE);
                    File file2 = new File(Environment.getExternalStorageDirectory(), "WoHome");

                    if (file2 != null) {
                        if (!file2.exists()) {
                            file2.mkdirs();
                        }
                        // The clock starts from the literal "00:00:00" offset. begintime adds that
                        // offset, converted by DyUtils.hmsToMillis, to the elapsed time.
                        begintime("00:00:00");
                        mCameraPlayer.beginRecord(file2.getAbsolutePath(), UUID.randomUUID().toString());
                        isRecord = true;
                    }
                }else{
                    // Removing the pending tick stops the recording clock. It must run before the
                    // timer view is hidden.
                    stepTimeHandler.removeCallbacks(mTicker);
                    relative_timeing.setVisibility(View.GONE);
                    relative_time.setVisibility(View.VISIBLE);
                    iv_record.setBackgroundResource(R.drawable.btn_video_record_normal);
                    iv_fullscreen_record.setBackgroundResource(R.drawable.btn_video_record_normal);
                    mCameraPlayer.endRecord();
                    isRecord = false;
                }
                break;
            // Saves a still frame into the WoHome folder in external storage under a random UUID
            // name. updateSnapShot reports the result.
            case R.id.iv_snap:
                File file = new File(Environment.getExternalStorageDirectory(), "WoHome");

                if (file != null) {
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    mCameraPlayer.snapShot(file.getAbsolutePath(), UUID.randomUUID().toString());
                }
                break;
            case R.id.iv_fullscreen_record:
                if(!isRecord){
                    iv_record.setBackgroundResource(R.drawable.btn_video_record_pre);
                    iv_fullscreen_record.setBackgroundResource(R.drawable.btn_video_record_pre);
                    relative_time.setVisibility(View.GONE);
                    relative_timeing.setVisibility(View.VISIBLE);
                    File file2 = new File(Environment.getExternalStorageDirectory(), "WoHome");

                    if (file2 != null) {
                        if (!file2.exists()) {
                            file2.mkdirs();
                        }
                        begintime("00:00:00");
                        mCameraPlayer.beginRecord(file2.getAbsolutePath(), UUID.randomUUID().toString());
                        isRecord = true;
                    }
                }else{
                    stepTimeHandler.removeCallbacks(mTicker);
                    relative_timeing.setVisibility(View.GONE);
                    relative_time.setVisibility(View.VISIBLE);
                    iv_record.setBackgroundResource(R.drawable.btn_video_record_normal);
                    iv_fullscreen_record.setBackgroundResource(R.drawable.btn_video_record_normal);
                    mCameraPlayer.endRecord();
                    isRecord = false;
                }
                break;
            case R.id.iv_fullscreen_snap:
                File file3 = new File(Environment.getExternalStorageDirectory(), "WoHome");

                if (file3 != null) {
                    if (!file3.exists()) {
                        file3.mkdirs();
                    }
                    mCameraPlayer.snapShot(file3.getAbsolutePath(), UUID.randomUUID().toString());
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * Turns a count of seconds into hh:mm:ss with zero padding. For example, 3725 gives minute 62
     * and second 5, then hour 1 and minute 2, so "01:02:05".
     */
    private String secondsToTime(int secondsum) {
        StringBuilder time = new StringBuilder();
        int minute = 0;
        int second = secondsum;
        int hour = 0;
        if (secondsum > 60) {
            minute = secondsum / 60;
            second = secondsum % 60;
        }
        if (minute > 60) {
            hour = minute / 60;
            minute = minute % 60;
        }
        if (hour < 10) {
            time.append("0");
        }
        time.append(hour);
        time.append(":");
        if (minute < 10) {
            time.append("0");
        }
        time.append(minute);
        time.append(":");
        if (second < 10) {
            time.append("0");
        }
        time.append(second);
        return time.toString();
    }
    /**
     * Formats epoch milliseconds in the device's default time zone with a Chinese year-month-day
     * hour-minute-second pattern. It feeds the event label next to the player.
     */
    public String getDateToString(long time) {
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒");
        return sf.format(d);
    }
    /**
     * Starts the recording clock, refreshing the elapsed time text on each full second.
     */
    public void begintime(String playTime) {
        // Creates a new Handler on each start, on the calling main thread. The stop paths remove
        // mTicker from it.
        stepTimeHandler = new Handler();
        startTime = System.currentTimeMillis();
        // The offset parsed from playTime is added to every displayed value, so the clock can
        // start from a time other than zero.
        final long moretime = DyUtils.hmsToMillis(playTime);
        mTicker = new Runnable() {
            public void run() {
                // Shows wall-clock time elapsed since startTime plus the offset, formatted by
                // DyUtils.showTimeCount.
                long allTime = System.currentTimeMillis() - startTime;
                String playTime = DyUtils.showTimeCount(allTime + moretime);
                tv_video_timeing.setText(playTime);
                // Schedules the next tick for the next whole second of uptime. For now = 12345 ms,
                // 1000 - 345 = 655, so the next tick runs at 13000.
                long now = SystemClock.uptimeMillis();
                long newnow = 1000 - now % 1000;
                long next = now + newnow;
                stepTimeHandler.postAtTime(mTicker, next);
            }
        };
        // Runs the first tick at once, so the timer text updates right away and the repeating
        // schedule begins.
        mTicker.run();
    }

    /**
     * Restarts the view and player on each resume. It seeks only when playStartTime is known, so
     * on the first resume the seek happens later, in the SD-card query's UI callback.
     */
    @Override
    protected void onResume() {
        mVideoView.setVisibility(View.VISIBLE);
        mVideoView.onResume();
        mCameraPlayer.startPlay();
        // Shows the pause icon only once a seek target exists, matching the state that iv_stop
        // expects.
        if (playStartTime != 0) {
            mCameraPlayer.setPlayTime(playStartTime);
            iv_stop.setBackgroundResource(R.drawable.playback_pause_icon);
        }
        isFirstTimeUpdate = true;
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    /**
     * Stops playback and any recording when the activity leaves the foreground, so the player and
     * clock never keep running in the background.
     */
    @Override
    protected void onPause() {
        mCameraPlayer.stopPlay();
        mVideoView.onPause();
        // Uses the same teardown as the record buttons' stop branch, so the buttons and timer show
        // idle on return.
        if (isRecord) {
            stepTimeHandler.removeCallbacks(mTicker);
            relative_timeing.setVisibility(View.GONE);
            relative_time.setVisibility(View.VISIBLE);
            iv_record.setBackgroundResource(R.drawable.btn_video_record_normal);
            iv_fullscreen_record.setBackgroundResource(R.drawable.btn_video_record_normal);
            mCameraPlayer.endRecord();
            isRecord = false;
        }

        // Clears isplay and resets the counter, so the worker stops ticking and a resumed playback
        // starts a fresh window at 00:00.
        isplay = false;
        synchronized (this) {
            pro = 0;
        }
        tv_time.setText("00:0" + pro);
        seekbar.setProgress(pro);
        iv_stop.setBackgroundResource(R.drawable.playback_play_icon);
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    /**
     * Releases the player before the video view. The null check covers an activity destroyed
     * before initRes created the player.
     */
    @Override
    protected void onDestroy() {
        if(mCameraPlayer != null) {
            mCameraPlayer.onDestroy();
        }
        mVideoView.onDestroy();
        super.onDestroy();
    }

    /**
     * Worker loop: while running, it checks once a second whether playback is active. If so, it
     * posts a tick to the handler and increments pro under the activity lock.
     */
    class mythread implements Runnable{
        @Override
        public void run() {
            while(running){
                if(isplay){
                    handler.sendEmptyMessage(0x01);
                    synchronized (MC_QihuVideoReplayActivity.this) {
                        pro ++;
                    }
                }
                // Sleeps one second per pass whether or not it is playing. An interrupt only logs
                // and the loop continues, so only running ends it.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Receives player events. Only the time and status callbacks change state; the others log
     * their arguments.
     */
    class MyPlayCallback implements PlayerCallback {

        /**
         * Last status received, kept so reUpdatePlayStatus can reapply it to the views.
         */
        private PlayEnums.PlayStatus mCurrPlayStatus;

        @Override
        public void updatePlayTime(long timestamp) {
            Log.d("PlayerCallback", "PlayerCallback updatePlayTime:" + timestamp);
            if(isFirstTimeUpdate){
                Log.i("TAG", "回调时间1"+timestamp);
                // Accepts only timestamps before the event time, that is before playStartTime +
                // 15000. Later timestamps leave isFirstTimeUpdate set and wait for the next
                // callback.
                if(timestamp < playStartTime + 15 * 1000) {
                    Log.i("TAG", "回调时间2"+timestamp);
                    isFirstTimeUpdate = false;
                    startthread();
                    isplay = true;
                    // Window = seconds left until the event plus 15 after it. A start at T - 15000
                    // gives 15 + 15 = 30. A start at T - 10000 gives 10 + 15 = 25. Any accepted
                    // timestamp gives at least 15.
                    allpro = (int) ((playStartTime + 15 * 1000 - timestamp) / 1000)+15;
                    // Total text as mm:ss. 45 shows "00:45"; 75 splits into a = 1, b = 15 and
                    // shows "01:15".
                    if (allpro <= 60) {
                        tv_alltime.setText("00:" + allpro);
                    } else if (allpro > 60) {
                        Log.i("TAG", "总时长" + pro);
                        int a = allpro / 60;
                        int b = allpro - a * 60;
                        if (b < 10) {
                            tv_alltime.setText("0"+a + ":0" + b);
                        } else {
                            tv_alltime.setText("0"+a + ":" + b);
                        }
                    }
                    // The seek bar maximum matches allpro, the same limit at which the handler
                    // stops playback.
                    seekbar.setMax(allpro);
                }
            }
        }

        @Override
        public void updatePlayStatus(PlayEnums.PlayStatus playStatus, String msg) {
            mCurrPlayStatus = playStatus;
            Log.d("PlayerCallback", "PlayerCallback updatePlayStatus:" + playStatus + " msg:" + msg + " sn:" + mCameraPlayer.getSn());
            switch (playStatus) {
                case PlayerConnecting:
                case MasterConnecting:
                case PlayerWaiting:
                case Unknown:
                    mLoadingPb.setVisibility(View.VISIBLE);
                    mRetryBtn.setVisibility(View.INVISIBLE);
                    break;
                case Playing:
                    mLoadingPb.setVisibility(View.INVISIBLE);
                    mRetryBtn.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }
        }

        /**
         * Reapplies the last stored status to the views, passing an empty message.
         */
        public void reUpdatePlayStatus() {
            updatePlayStatus(mCurrPlayStatus, "");
        }

        @Override
        public void updateQualityMode(int reso) {
            Log.d("PlayerCallback", "PlayerCallback updateQualityMode:" + reso);
        }

        @Override
        public void updateStreamFlow(int kbps, int vfps) {
            Log.d("PlayerCallback", "PlayerCallback updateStreamFlow dkbps:" + kbps + " dvfps:" + vfps);
        }

        @Override
        public void updateRecordStatus(boolean isRecord, int errorCode, String errorMsg, String fileName) {
            Log.d("PlayerCallback", "PlayerCallback updateCmdResult isRecord:" + isRecord + " code:" + errorCode + " msg:" + errorMsg + " filePath:" + fileName);
        }

        @Override
        public void updateRecordTime(int playrecordtime) {
            Log.d("updateRecordTime", "PlayerCallback updateRecordTime:" + playrecordtime);
        }

        @Override
        public void updateVolume(float v) {
            Log.d("PlayerCallback", "PlayerCallback updateVolume:" + v);
        }

        @Override
        public void notifyStreamBrake() {
            Log.d("PlayerCallback", "PlayerCallback notifyStreamBrake");
        }

        @Override
        public void updateSnapShot(int errorCode, String errorMsg, String fileName) {
            Log.d("PlayerCallback", "PlayerCallback errorCode:" + errorCode + " errorMsg:" + errorMsg + "updateSnapShot:" + fileName);
        }
    }

}
