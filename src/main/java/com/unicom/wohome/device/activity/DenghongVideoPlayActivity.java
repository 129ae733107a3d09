/*
 * Shows one camera's live video stream with a talk button, a mute toggle, a quality toggle and a
 * landscape full-screen mode. Each onResume picks the online or offline path from the cached
 * CameraInfo. The online path asks LivePreviewVideoPlayer.GetVideoPlayerTask for a player, then
 * gives it the surface and a FullRelayProxy play URL; the offline path disables the controls and
 * closes the player. Player callbacks drive the loading spinner and restart the stream 5 seconds
 * after a stop, while online and offline events from P2pManager rerun the matching path. State
 * shared between these paths lives in mVideoPlayer, mFullRelayProxy and mIsShown, and background
 * results come back to the main thread through mHandler.
 */
package com.unicom.wohome.device.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.closeli.Closeli;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.socks.library.KLog;
import com.unicom.wohome.R;
import com.unicom.wohome.device.common.CameraListManager;
import com.unicom.wohome.device.common.ConstantSurfaceView;
import com.unicom.wohome.util.DyUtils;
import com.v2.clsdk.AsyncTask;
import com.v2.clsdk.esd.CameraSettingParams;
import com.v2.clsdk.esd.CameraSettingResult;
import com.v2.clsdk.fullrelay.FullRelayProxy;
import com.v2.clsdk.model.CameraInfo;
import com.v2.clsdk.model.CameraMessageInfo;
import com.v2.clsdk.model.TimelineSectionInfo;
import com.v2.clsdk.p2p.OnCameraMessageListener;
import com.v2.clsdk.p2p.P2pManager;
import com.v2.clsdk.player.IVideoPlayer;
import com.v2.clsdk.player.LivePreviewVideoPlayer;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class DenghongVideoPlayActivity extends DenghongBaseActivity implements
        SurfaceHolder.Callback, IVideoPlayer.IPlaybackCallback,
        View.OnClickListener{
    /**
     * True only while the landscape full-screen layout is shown. It blocks left panning in the
     * touch handler and makes the first back press leave full screen instead of closing the
     * activity.
     */
    private boolean isfull = false;
    private ImageView backIv;
    private FrameLayout frame_bottom,mFl;
    private ConstantSurfaceView mVideoView;
    private HashMap<Integer, Integer> musicId = new HashMap<Integer, Integer>();//声音的map
    private RelativeLayout serial_no_add_title_ryt,
            relative_bottom,
            relative_fullscreen,
            relative_bottommore,
            relative_time;
    private boolean isVoice = true;//是否声音
    private boolean isTalk = false;//是否说话
    private ImageView iv_fullscreen,
            iv_setting,
            iv_fullscreen_back,
            iv_playback,
            iv_voice,
            iv_speak,
            iv_code,
            iv_fullscreen_speak,
            iv_fullscreen_voice,
            iv_fullscreen_code,
            iv_speaking,
            iv_red;
    private TextView tv_title,tv_fullscreen_title,tv_video_time;
    private View mRetryBtn;
    private ProgressBar mLoading;
    private String devicename,
            mSectionServer;
    /**
     * Toggled between 0 and 1 by the quality buttons. initEvent sets it to 0 right after sending
     * values[0], so the starting value of 1 is replaced before any click.
     */
    private int quality_code = 1;
    private CameraInfo mCameraInfo;
    private IVideoPlayer mVideoPlayer;
    private FullRelayProxy mFullRelayProxy;
    /**
     * downX holds the raw X of the last touch-down. currentX holds the raw X at which the view was
     * last panned, so each move only scrolls by the distance since that point.
     */
    private float downX,upX;
    private float currentX,currentY;
    private float downY,upY;
    /**
     * Screen X of the video view's left edge, read again on every move event. While panning it
     * stays between -(video_width - width) and 0.
     */
    private int newX;
    private int oldX;
    /**
     * Screen width in pixels, used as the visible part of the wider video.
     */
    int width;
    /**
     * Size of the video surface in portrait mode, worked out once in initView and restored by
     * nofull.
     */
    int video_height,video_width;
    /**
     * Reused output buffer for the getLocation calls, so a move event creates no new array.
     */
    int[] location = new int[2];
    /**
     * The one pending player fetch. startLivePreview and stopLivePreview cancel it before dropping
     * or replacing it.
     */
    private LivePreviewVideoPlayer.GetVideoPlayerTask mGetVideoPlayerTask;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_denghong_video_play);
        // Must run after setContentView, since initView looks up its views in that layout.
        initView();

    }

    public void initView(){
        // Registered here and removed in onDestroy, so camera online and offline events reach this
        // screen for its whole life, including while it is paused.
        P2pManager.getInstance().addMessageListener(mCameraMessageListener);
        // The camera is looked up by the "device_id" extra. Later code dereferences mCameraInfo
        // with no null check, so the id must match a camera known to CameraListManager.
        mCameraInfo = CameraListManager.getInstance().getCameraInfo(getIntent().getStringExtra("device_id"));
        devicename = getIntent().getStringExtra("name");
        Log.i("DENGHONG",mCameraInfo.isOnline()+"---");

        backIv = (ImageView)findViewById(R.id.backIv);
        mFl=(FrameLayout)findViewById(R.id.video_layout);
        iv_fullscreen = (ImageView)findViewById(R.id.iv_fullscreen);
        serial_no_add_title_ryt = (RelativeLayout)findViewById(R.id.serial_no_add_title_ryt);
        relative_bottom = (RelativeLayout)findViewById(R.id.relative_bottom);
        iv_fullscreen_back = (ImageView)findViewById(R.id.iv_fullscreen_back);
        relative_fullscreen = (RelativeLayout)findViewById(R.id.relative_fullscreen);
        frame_bottom = (FrameLayout)findViewById(R.id.frame_bottom);
        relative_bottommore = (RelativeLayout)findViewById(R.id.relative_bottommore);
        iv_setting = (ImageView)findViewById(R.id.iv_setting);
        iv_playback = (ImageView)findViewById(R.id.iv_playback);
        iv_code = (ImageView)findViewById(R.id.iv_code);
        iv_voice = (ImageView)findViewById(R.id.iv_voice);
        iv_fullscreen_speak = (ImageView)findViewById(R.id.iv_fullscreen_speak);
        iv_fullscreen_voice = (ImageView)findViewById(R.id.iv_fullscreen_voice);
        iv_fullscreen_code = (ImageView)findViewById(R.id.iv_fullscreen_code);
        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_fullscreen_title = (TextView)findViewById(R.id.tv_fullscreen_title);
        tv_video_time = (TextView)findViewById(R.id.tv_video_time);
        iv_speaking = (ImageView)findViewById(R.id.iv_speaking);
        iv_speak = (ImageView)findViewById(R.id.iv_speak);
        iv_red = (ImageView)findViewById(R.id.iv_red);
        relative_time= (RelativeLayout)findViewById(R.id.relative_time);
        mRetryBtn = findViewById(R.id.retry);
        mLoading = (ProgressBar) findViewById(R.id.loading);
        // The retry button stays hidden until the camera is seen offline, and the spinner stays
        // hidden until a preview starts.
        mRetryBtn.setVisibility(View.INVISIBLE);
        mLoading.setVisibility(View.GONE);


        tv_title.setText(devicename);
        tv_fullscreen_title.setText(devicename);
        // The surface view is built in code so it can be given a size wider than the screen. Its
        // holder reports to this activity's surfaceCreated and surfaceDestroyed.
        mVideoView = new ConstantSurfaceView(this);
        SurfaceHolder sh_player = mVideoView.getHolder();
        sh_player.addCallback(this);
        sh_player.setSizeFromLayout();
        sh_player.setFormat(PixelFormat.RGBA_8888);
        sh_player.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
        WindowManager wm =(WindowManager)getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        int barHeight =getStatusBarHeight();
        // The video gets 6/7 of the height left after the status bar and a 48dp bar, and a 16:9
        // width. Example: height 1920, bar 72 and 48dp = 144 px gives (1920-72-144)*6/7 = 1460
        // high and 1460*16/9 = 2595 wide. On a 1080-wide screen that leaves 1515 px to pan.
        video_height=(int)((height-barHeight-DyUtils.dip2px(this,48))*6.0/7.0);
        video_width=(int)(video_height*16.0/9.0);
        KLog.d("----",video_height+"--------"+video_width);
        FrameLayout.LayoutParams lp =
                new FrameLayout.LayoutParams(video_width,
                        video_height);
        mFl.addView(mVideoView,lp);
        // start with the wider-than-screen video centered horizontally
        mFl.scrollBy((video_width-width)/2,0);
        // Holds the starting scroll offset, for example (2595-1080)/2 = 757. The first touch-down
        // replaces it with a raw X.
        currentX = (video_width-width)/2;
        currentY=0;
        mVideoView.getLocationOnScreen(location);
        // This overwrites the on-screen result with the in-window one. oldX and newX start from
        // the view's position at this point, and newX is read again on every move.
        mVideoView.getLocationInWindow(location);
        oldX=location[0];
        newX=location[0];
        // The speaking indicator's background must be an AnimationDrawable or this cast throws. It
        // runs from the start but is only visible while talk is on.
        AnimationDrawable anim =(AnimationDrawable) iv_speaking.getBackground();
        anim.start();
        initEvent();
    }
    private void initEvent(){
        // A LinkedHashMap keeps insertion order, so values[0] is 0 (QVGA), values[1] is 1 (HD) and
        // values[2] is 2.
        itemMaps.put("QVGA", 0);
        itemMaps.put("HD", 1);
        itemMaps.put("Auto", 2);
        values = itemMaps.values().toArray();
        // Rank 5 is the HD-streaming setting. Each opening of the screen asks the camera for value
        // 0, which matches quality_code 0 and the smooth icons.
        updateSettingValueToServer(5, values[0]);
        quality_code=0;
        iv_fullscreen.setOnClickListener(this);
        backIv.setOnClickListener(this);
        iv_fullscreen_back.setOnClickListener(this);
        iv_voice.setOnClickListener(this);
        iv_setting.setOnClickListener(this);
        iv_playback.setOnClickListener(this);
        iv_code.setOnClickListener(this);
        iv_fullscreen_voice.setOnClickListener(this);
        iv_fullscreen_speak.setOnClickListener(this);
        iv_fullscreen_code.setOnClickListener(this);
        iv_speak.setOnClickListener(this);
        // horizontal drag pans the video inside its frame, clamped to the video edges
        MyTouchListener myTouchListener = new MyTouchListener() {
            @Override
            public void onTouchEvent(MotionEvent event) {
                float moveX;
                int s;
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        downX=event.getRawX();
                        currentX=downX;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveX = event.getRawX();
                        mVideoView.getLocationOnScreen(location);
                        newX=location[0];
                        // A left drag (finger moving toward smaller X) scrolls the frame by a
                        // positive amount. This moves the view's left edge further negative, but
                        // never past -(video_width - width).
                        if(moveX<currentX){
                            // Left panning is skipped in full screen. The right-drag branch has no
                            // such check.
                            if(!isfull){
                                Log.i("TAG","向左"+(moveX-currentX));
                                if(newX>-(video_width - width)){
                                    s= (int)(currentX-moveX);
                                    // The step is clamped so the right edge of the video stops at
                                    // the screen edge. Example: overflow 1515, newX -1500 and a 40
                                    // px drag gives -1540 <= -1515, so s becomes -1500 + 1515 =
                                    // 15.
                                    if(newX-s<=-(video_width - width)){
                                        s=newX+(video_width - width);
                                    }
                                    mFl.scrollBy(s,0);
                                    // currentX moves only when a scroll happens. At an edge it
                                    // keeps the last panned point, so a reverse drag pans only
                                    // once the finger passes that point again.
                                    currentX=moveX;
                                }
                            }
                        }else if(moveX>currentX){
                            // A right drag pans only while the left edge is off screen (newX < 0).
                            // Example: newX -10 and a 25 px drag gives 15 >= 0, so s becomes 10
                            // and the edge lands at exactly 0.
                            if(newX<0){
                                s= (int)(moveX-currentX);
                                if(newX+s>=0){
                                    s=-newX;
                                }
                                mFl.scrollBy(-s,0);
                                currentX=moveX;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        upX =  event.getRawX();
                        break;
                }
            }
        };
        // The listener is handed to the base activity's registration method, which delivers the
        // touch events.
        this.registerMyTouchListener(myTouchListener);
    }
    /**
     * The top of the window's visible frame is used as the status bar height.
     */
    private int getStatusBarHeight() {
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }
    /**
     * Makes the red marker blink: alpha goes from 1 to 0 over one second, then back, with no end.
     */
    private void initalpha(){
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        iv_red.startAnimation(alphaAnimation);
    }
    @Override
    public void onResume() {
        // Set before the preview starts, so a pending 5-second retry thread sees the screen as
        // shown.
        mIsShown = true;
        Log.i("DENGHONG",mIsShown+"--onResume()");
        // Uses the online flag cached in CameraInfo at resume time. Later changes arrive through
        // mCameraMessageListener.
        if (mCameraInfo.isOnline()) {
            whenCameraOnline();
        } else {
            whenCameraOffline();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Cleared first, so a retry thread waking after the pause does not restart the stream.
        // stopLivePreview then closes the player while the screen is hidden.
        mIsShown = false;
        stopLivePreview();
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Mirrors addMessageListener in initView, so the singleton manager no longer calls back
        // into this activity.
        P2pManager.getInstance().removeMessageListener(mCameraMessageListener);
        super.onDestroy();
    }

    /**
     * With a null timeline the player streams live through a new FullRelayProxy, which also serves
     * audio talk. With a timeline it plays recorded sections from timeline[1] on. Every call in
     * this activity passes null.
     */
    private void startLivePreview(final long[] timeline) {
        Log.i("DENGHONG","startLivePreview"+"----********");
        showBufferLoading();
        // A previous fetch is cancelled and dropped, so only the newest task is held. A second
        // call during loading replaces the first.
        if (mGetVideoPlayerTask != null) {
            mGetVideoPlayerTask.cancel();
            mGetVideoPlayerTask = null;
            Log.i("DENGHONG","startLive"+"------mGetVideoPlayerTask!=null");
        }
        mGetVideoPlayerTask = new LivePreviewVideoPlayer.GetVideoPlayerTask(
                this,
                new IVideoPlayer.IVideoPlayerCallback() {

                    @Override
                    public void onGetPlayerInstance(final IVideoPlayer player) {
                        // The player arrives on the task's thread. The setup is moved to
                        // mHandler's thread, the main thread that created it, ahead of queued
                        // messages.
                        mHandler.postAtFrontOfQueue(new Runnable() {
                            @Override
                            public void run() {
                                if (player != null) {
                                    Log.i("DENGHONG","startLive"+"------player!=null");
                                    // An older, different player is closed before being replaced,
                                    // so only one player holds the stream and surface.
                                    if (mVideoPlayer != null && mVideoPlayer != player) {
                                        mVideoPlayer.close();
                                    }
                                    mVideoPlayer = player;
                                    try {
                                        mVideoPlayer.init();
                                        // If the surface is not ready yet, surfaceCreated attaches
                                        // it 500 ms after it appears.
                                        if (mVideoView.getHolder().getSurface().isValid()) {
                                            Log.i("DENGHONG","startLive"+"------getSurface isValid");
                                            mVideoPlayer.setSurface(mVideoView.getHolder());
                                        }
                                        Log.i("DENGHONG","startLive"+"------**&&^^#################");
                                        if (timeline == null) {
                                            Log.i("DENGHONG","startLive"+"------timelineArr==null");
                                            mFullRelayProxy = new FullRelayProxy(
                                                    DenghongVideoPlayActivity.this,
                                                    mCameraInfo
                                            );

                                            mFullRelayProxy
                                                    .setCallback(new FullRelayProxy.FullRelayProxyCallback() {
                                                        @Override
                                                        public void onMessage(int type, int arg) {
                                                            // Relay messages are shown as toasts: type 2 is
                                                            // client downstream, 3 camera upstream, 12 SD card
                                                            // playback, 13 SD card cleanup and 14 card removal
                                                            // (arg 0) or insertion (arg 1). Other types are
                                                            // ignored.
                                                            if (type == 2) {
                                                                showToast("Client low downstream.");
                                                            } else if (type == 3) {
                                                                showToast("Camera low upstream.");
                                                            } else if (type == 12) {
                                                                showToast("Some client is playing recorded video on sdcard");
                                                            } else if (type == 13) {
                                                                showToast("Camera delete some old data on sdcard");
                                                            } else if (type == 14) {
                                                                if (arg == 0) {
                                                                    showToast("SDCard is Pluged out");
                                                                } else if(arg==1){
                                                                    showToast("SDCard is Pluged in.");
                                                                }
                                                            }
                                                        }

                                                        @Override
                                                        public void onAudioTalkStatusChanged(
                                                                final int talkStatus) {
                                                            Log.i("DENGHONG","startLive"+"------onAudioTalkStatus---"+talkStatus);
                                                            // Status 0 posts MSG_CONNECTING_TALK, which hides
                                                            // the spinner. The connecting toast shows only if
                                                            // the user turned talk on, which marks iv_speak as
                                                            // selected.
                                                            if (talkStatus == 0) {
                                                                mHandler.sendEmptyMessage(MSG_CONNECTING_TALK);
                                                            }
                                                            if (talkStatus == 0) {
                                                                if (iv_speak.isSelected())
                                                                    showToast("AudioTalk: connecting...");
                                                            } else if (talkStatus == 2) {
                                                                if (iv_speak.isSelected()) {
                                                                    showToast("AudioTalk: Camera is busy. Try again later.");
                                                                    stopAudioTalk();
                                                                    mHandler.post(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            iv_speak.setBackgroundResource(R.drawable.speak_icon_normal);
                                                                            iv_fullscreen_speak.setBackgroundResource(R.drawable.speak1_icon_normal);
                                                                            isTalk = false;
                                                                            iv_speaking.setVisibility(View.GONE);
                                                                        }
                                                                    });
                                                                }
                                                            }
                                                        }
                                                    });
                                            ((LivePreviewVideoPlayer) mVideoPlayer)
                                                    .setFullRelayProxy(mFullRelayProxy);
                                            // The live URL comes from the proxy, so the proxy must
                                            // be set on the player before this call.
                                            mVideoPlayer.setUrl(
                                                    getApplicationContext(),
                                                    mFullRelayProxy.formatPlayUrl()
                                            );
                                            Log.i("DENGHONG","startLive"+"------mVideoPlayer  setUrl");
                                        } else {
                                            Log.i("DENGHONG","startLive"+"------timeline!!!!!!!=null");
                                            // timeline must hold at least two entries, because
                                            // index 1 is read as the start time.
                                            mTimelineStartTime = timeline[1];
                                            String url = "";
                                            // A camera with a positive service status plays from
                                            // mSectionServer. Otherwise it plays through a new
                                            // relay proxy, which gets no callback; the player owns it.
                                            if (isCameraHaveService()) {
                                                // Builds the URL from mSectionServer and the
                                                // camera's srcId. Nothing shown assigns
                                                // mSectionServer, so it is null at this point.
                                                url = TimelineSectionInfo
                                                        .formatPlayUrl(
                                                                mSectionServer,
                                                                mCameraInfo.getSrcId()
                                                        );
                                            } else {
                                                mFullRelayProxy = new FullRelayProxy(
                                                        getApplicationContext(),
                                                        mCameraInfo
                                                );
                                                // The player uninits the proxy when it is closed on leaving.
                                                ((LivePreviewVideoPlayer) mVideoPlayer)
                                                        .setFullRelayProxy(mFullRelayProxy);
                                                url = mFullRelayProxy.formatPlayUrl();
                                            }
                                            mVideoPlayer.setTimeline(
                                                    getApplicationContext(), url,
                                                    timeline
                                            );
                                        }

                                    } catch (Exception e) {
                                        hideBufferLoading();
                                        e.printStackTrace();
                                    }
                                } else {
                                    // A null player hides the spinner without showing the retry
                                    // button.
                                    hideBufferLoading();
                                }
                            }
                        });
                    }
                }
        );
        mGetVideoPlayerTask.start();
    }

    /**
     * A service status above 0 counts as having service. Zero or a negative value does not.
     */
    private boolean isCameraHaveService() {
        return mCameraInfo.getServiceStatus() > 0 ? true : false;
    }

    /**
     * Resets the timeline start, cancels any pending fetch and closes the current player. The next
     * preview must start from startLivePreview again.
     */
    private void stopLivePreview() {
        mTimelineStartTime = 0;
        if (mGetVideoPlayerTask != null) {
            mGetVideoPlayerTask.cancel();
            mGetVideoPlayerTask = null;
        }
        if (mVideoPlayer != null) {
            mVideoPlayer.close();
            mVideoPlayer = null;
        }
    }

    /**
     * mFullRelayProxy must be non-null here. The talk click checks this before calling.
     */
    private void startAudioTalk() {
        iv_speak.setSelected(true);
        mFullRelayProxy.startAudioTalker(0);
    }

    /**
     * Also called by the relay's busy callback, which clears the selection that gates the talk
     * toasts.
     */
    private void stopAudioTalk() {
        iv_speak.setSelected(false);
        mFullRelayProxy.stopAudioTalker();
    }

    private void resetVideoSize() {
    }

    private void showBufferLoading() {
        Log.i("DENGHONG",  "showBufferLoading"+"----内部");
        mLoading.setVisibility(View.VISIBLE);
    }

    private void hideBufferLoading() {
        Log.i("DENGHONG",  "hideBufferLoading");
        mLoading.setVisibility(View.GONE);
    }

    /**
     * The message code handled by mHandler to hide the spinner when talk starts connecting.
     */
    private static final int MSG_CONNECTING_TALK = 0x123;

    /**
     * Created on the main thread during construction, so it runs posted work there. Besides
     * MSG_CONNECTING_TALK it carries posted runnables from the player, relay and camera listeners.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CONNECTING_TALK:
                    hideBufferLoading();
                    break;
            }
        }
    };
    /**
     * Disables talk, mute, full screen, playback and quality, and swaps in their offline icons.
     * The settings button stays enabled. The retry button appears and the stream is closed.
     */
    private void whenCameraOffline() {
        Log.i("DENGHONG",  "whenCameraOffline"+"------");
        hideBufferLoading();
        mLoading.setVisibility(View.GONE);
        mRetryBtn.setVisibility(View.VISIBLE);
        iv_speak.setEnabled(false);
        iv_speak.setBackgroundResource(R.drawable.speak_icon_offline);
        iv_voice.setEnabled(false);
        iv_voice.setBackgroundResource(R.drawable.voice_icon_offline);
        iv_fullscreen.setEnabled(false);
        iv_playback.setEnabled(false);
        iv_playback.setBackgroundResource(R.drawable.playback_icon_offline);
        iv_code.setEnabled(false);
        iv_code.setBackgroundResource(R.drawable.smooth_icon_offline);
        stopLivePreview();
    }

    /**
     * Reached from onResume, the camera-online event and the retry button. Each call re-enables
     * the controls and starts a fresh live preview, which replaces any pending fetch.
     */
    private void whenCameraOnline() {
        Log.i("DENGHONG",  "whenCameraOnline"+"-----");
        hideBufferLoading();
        mRetryBtn.setVisibility(View.INVISIBLE);
        iv_speak.setEnabled(true);
        iv_speak.setBackgroundResource(R.drawable.speak_icon_normal);
        iv_voice.setEnabled(true);
        iv_voice.setBackgroundResource(R.drawable.voice_icon_normal_deng);
        iv_fullscreen.setEnabled(true);
        iv_playback.setEnabled(true);
        iv_playback.setBackgroundResource(R.drawable.playback_selector);
        iv_code.setEnabled(true);
        iv_code.setBackgroundResource(R.drawable.smooth_selector);
        startLivePreview(null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The player may exist before the surface. A 500 ms delay, then a validity check, attaches the
     * surface to whichever player is current by then.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mVideoPlayer != null) {
                    if (mVideoView.getHolder().getSurface().isValid()) {
                        mVideoPlayer.setSurface(mVideoView.getHolder());
                    }
                }
            }
        }, 500);
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detaches the surface when it goes away, so the player does not draw into a destroyed
        // surface. surfaceCreated attaches it again.
        if (mVideoPlayer != null) {
            mVideoPlayer.setSurface(null);
        }
    }
    @Override
    public void onPlayerPrepared(final IVideoPlayer player) {
        // Playback starts as soon as the player is ready.
        player.start();


    }

    @Override
    public void onPlayerStatusChanged(IVideoPlayer player, int status) {
    }

    @Override
    public void onPlayerStatusChanged(IVideoPlayer player, int status, int priExt) {
        Log.i("DENGHONG","onPlayerStatusChanged"+"---------------------------"+status+        "############"+priExt);
        switch (status) {
            case 0:
                // player stopped: retry the live preview after 5 seconds while still shown
                stopLivePreview();

                // The 5-second wait runs on a new background thread so the main thread is not
                // blocked. Each status-0 report starts its own thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SystemClock.sleep(5 * 1000);
                        // mIsShown is false after onPause, so a hidden screen does not restart. If
                        // the screen comes back within the wait, this start simply replaces the
                        // one from onResume.
                        if (mIsShown) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    startLivePreview(null);
                                }
                            });

                        }
                    }
                }).start();

                break;
        }

    }

    @Override
    public void onPlayerBuffering(IVideoPlayer player, boolean isBuffering) {
        Log.i("DENGHONG",  "onPlayerBuffering"+"------"+isBuffering);
        // The spinner shows while buffering. When buffering ends it hides only if frames are
        // already rendering; otherwise onPlayerRendering hides it on the first frame.
        if (isBuffering) {
            Log.i("DENGHONG",  "onPlayerBuffering"+"------00");
            showBufferLoading();
        } else {
            Log.i("DENGHONG",  "onPlayerBuffering"+"------11");
            if (player.isRendering()) {
                hideBufferLoading();
            }
        }

    }

    @Override
    public void onPlayerRendering(IVideoPlayer player,
                                  boolean isFirstFrameRendered) {
        Log.i("DENGHONG",  "onPlayerRendering"+"-------------*****"+isFirstFrameRendered);
        // On the first frame the spinner and the retry button go away, unless the activity is
        // already finishing.
        if (isFirstFrameRendered&&!isFinishing()) {
            hideBufferLoading();
            mRetryBtn.setVisibility(View.GONE);
            resetVideoSize();
        }

    }

    @Override
    public void onPlayerMagicZoomStatusChanged(boolean isMagicZoom) {
    }

    @Override
    public void onPlayerTrackEnd(IVideoPlayer player) {
        // When the played track ends, the screen closes.
        finish();

    }
    @Override
    public void onPlayerVideoSizeChanged(IVideoPlayer player,
                                         int frameWidth, int frameHeight) {
    }

    /**
     * Events from other cameras are ignored, since the srcId is compared without case. Matching
     * events are posted to mHandler, so the online and offline paths run on the main thread.
     */
    private OnCameraMessageListener mCameraMessageListener = new OnCameraMessageListener() {
        @Override
        public void onCameraOnline(String srcId) {
            if (mCameraInfo.getSrcId().equalsIgnoreCase(srcId)) {
                Log.i("DENGHONG","OnCameraMessageListtener----------------");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        whenCameraOnline();
                    }
                });
            }
        }

        @Override
        public void onCameraOffline(String srcId) {
            Log.i("DENGHONG","onCameraOffline"+"-----------*******#########");
            if (mCameraInfo.getSrcId().equalsIgnoreCase(srcId)) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        whenCameraOffline();
                    }
                });
            }
        }

        @Override
        public void onCameraMessage(OnCameraMessageListener.MessageType messageType,
                                    Object args) {
            if (messageType == OnCameraMessageListener.MessageType.CameraMessage) {
                if (CameraMessageInfo.class.isInstance(args)) {
                    CameraMessageInfo cameraMessageInfo = (CameraMessageInfo) args;

                }
            }
        }
    };

    /**
     * True between onResume and onPause. The retry thread reads it after its sleep.
     */
    private boolean mIsShown = false;

    /**
     * Set from timeline[1] on timeline playback and reset to 0 by stopLivePreview.
     */
    private long mTimelineStartTime = 0;

    LinkedHashMap<String, Object> itemMaps = new LinkedHashMap<String, Object>();
    /**
     * Filled once in initEvent from itemMaps. The quality buttons read indexes 0 and 1.
     */
    Object[] values = null;
    /**
     * Cleared by the first setting update whose result code is 0.
     */
    private boolean isFirstInit = true;
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the settings screen opened from the settings button. Result code 1
        // must carry a non-null Intent with the new "devicename", which both title views then
        // show.
        if (requestCode == 1) {
            switch (resultCode) {
                case 1:
                    devicename = data.getStringExtra("devicename");
                    tv_title.setText(devicename);
                    tv_fullscreen_title.setText(devicename);
                    break;
            }
        }
    }
    long startTime=0;
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()){
            case R.id.backIv:
                finish();
                overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                break;
            case R.id.iv_fullscreen:
                // Full screen switches to landscape, stretches the video to fill its frame, resets
                // the pan to 0, hides the portrait bars and shows the full-screen bar.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                FrameLayout.LayoutParams lp =
                        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT);
                mVideoView.setLayoutParams(lp);
                mFl.scrollTo(0,0);
                currentX=0;
                currentY=0;
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                serial_no_add_title_ryt.setVisibility(View.GONE);
                frame_bottom.setVisibility(View.GONE);
                relative_fullscreen.setVisibility(View.VISIBLE);
                isfull = true;
                break;
            case R.id.iv_fullscreen_back:
                nofull();
                break;
            case R.id.iv_voice:
            case R.id.iv_fullscreen_voice:
                // With no player there is nothing to mute, so the icons and isVoice stay as they
                // are.
                if (mVideoPlayer == null) {
                    break;
                }
                // isVoice tracks the sound state. Muting sets both channel volumes to 0, unmuting
                // sets them back to 1, and both mute icons change together.
                if(isVoice){

                    mVideoPlayer.setVolume(0, 0);
                    iv_voice.setBackgroundResource(R.drawable.voice_icon_pro_deng);
                    iv_fullscreen_voice.setBackgroundResource(R.drawable.voice_icon_pro_deng);
                    isVoice = false;
                }else{
                    mVideoPlayer.setVolume(1.0f, 1.0f);
                    iv_voice.setBackgroundResource(R.drawable.voice_icon_normal_deng);
                    iv_fullscreen_voice.setBackgroundResource(R.drawable.voice_icon_normal_deng);
                    isVoice = true;
                }
                break;
            case R.id.iv_speak:
            case R.id.iv_fullscreen_speak:
                // Talk needs the relay proxy made by a live preview. Without one the click does
                // nothing. Both talk icons change together, so portrait and full screen stay in
                // step.
                if(!isTalk){
                    if (mFullRelayProxy == null) {
                        break;
                    }
                    iv_speak.setBackgroundResource(R.drawable.speak_icon_pro);
                    iv_fullscreen_speak.setBackgroundResource(R.drawable.speak1_icon_pre);
                    startAudioTalk();
                    iv_speak.setSelected(true);
                    isTalk = true;
                    iv_speaking.setVisibility(View.VISIBLE);
                }else{
                    iv_speak.setBackgroundResource(R.drawable.speak_icon_normal);
                    iv_fullscreen_speak.setBackgroundResource(R.drawable.speak1_icon_normal);
                    stopAudioTalk();
                    iv_speak.setSelected(false);
                    isTalk = false;
                    iv_speaking.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_setting:
                // The settings screen gets the camera srcId and current name. A rename comes back
                // through onActivityResult.
                Intent intent = new Intent(DenghongVideoPlayActivity.this, DenghongSettingActivity.class);
                intent.putExtra("camerainfo", mCameraInfo.getSrcId());
                intent.putExtra("devicename",devicename);
                startActivityForResult(intent, 1);
                break;
            case R.id.iv_playback:
                // The playback screen gets only the camera srcId.
                Intent intent1 = new Intent(DenghongVideoPlayActivity.this,DenghongVideoReplayActivity.class);
                intent1.putExtra("camerainfo",mCameraInfo.getSrcId());
                startActivity(intent1);
                break;
            case R.id.iv_code:
            case R.id.iv_fullscreen_code:
                // Switches between HD (values[1], i.e. 1) and smooth (values[0], i.e. 0) through
                // setting rank 5. Example: quality_code 0 sends 1, sets quality_code to 1 and
                // shows the HD icons.
                if(quality_code==0){
                    updateSettingValueToServer(5, values[1]);
                    quality_code=1;
                    iv_code.setBackgroundResource(R.drawable.hd_selector);
                    iv_fullscreen_code.setBackgroundResource(R.drawable.gaoqing_icon_no);
                }else if (quality_code==1){
                    updateSettingValueToServer(5, values[0]);
                    quality_code=0;
                    iv_code.setBackgroundResource(R.drawable.smooth_selector);
                    iv_fullscreen_code.setBackgroundResource(R.drawable.liuchang_icon_pre);
                }
                break;
            case R.id.retry:
                // Reruns the online path directly, without checking the camera's online flag
                // again.
                whenCameraOnline();
                break;
        }
    }
    @Override
    public void onBackPressed() {
        // The first back press in full screen only returns to portrait. The next one leaves the
        // activity.
        if(isfull){
            nofull();
            return;
        }
        super.onBackPressed();
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }
    /**
     * Restores portrait, the fixed video size, the window flags and the portrait bars. The frame's
     * scroll stays where full screen left it, at 0, so the video comes back aligned to its left
     * edge rather than centered.
     */
    public void nofull(){
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        FrameLayout.LayoutParams lp0 =
                new FrameLayout.LayoutParams(video_width,
                        video_height);
        mVideoView.setLayoutParams(lp0);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        serial_no_add_title_ryt.setVisibility(View.VISIBLE);
        frame_bottom.setVisibility(View.VISIBLE);
        relative_fullscreen.setVisibility(View.GONE);
        isfull = false;
    }

    private Handler stepTimeHandler;
    private Runnable mTicker;
    /**
     * Shows a running time: the wall-clock time since this call plus the offset parsed from the
     * time string, formatted by DyUtils. mTicker runs once at once, then posts itself again.
     */
    public void begintime(String time){
        stepTimeHandler = new Handler();
        startTime = System.currentTimeMillis();
        final long moretime = DyUtils.hmsToMillis(time);
        // ticks on each full second of uptime
        mTicker = new Runnable(){
            public void run() {
                long endtime = System.currentTimeMillis();
                String realtime = DyUtils.showTimeCount(endtime-startTime+moretime);
                tv_video_time.setText(realtime);
                long now = SystemClock.uptimeMillis();
                // Rounds up to the next whole second. Example: now 12345 gives 12345 + (1000 -
                // 345) = 13000.
                long next = now + (1000 - now % 1000);
                stepTimeHandler.postAtTime(mTicker, next);
            }
        };mTicker.run();
    }
    /**
     * Sends one camera setting in the background. rank picks the setting type (5 is HD streaming,
     * the only rank used here), and data is passed through String.valueOf before parsing. A rank
     * outside 0 to 14 leaves the result null.
     */
    private void updateSettingValueToServer(final int rank, final Object data) {
        new AsyncTask<Void, Void, CameraSettingResult>() {
            @Override
            protected CameraSettingResult doInBackground(Void... voids) {
                CameraSettingParams params = new CameraSettingParams();
                params.setSrcId(mCameraInfo.getSrcId());

                CameraSettingResult rs = null;

                switch (rank) {
                case 0:
                    params.setAntiFlickerFrequency(Integer
                        .parseInt(String.valueOf(data)));
                        rs = Closeli
                    .getInstance()
                    .changeCameraSettings(
                        getApplicationContext(),
                        CameraSettingParams.CameraSettingType.AntiFlickerFrequency,
                        params);
                        break;
                case 1:
                    params.setCameraMicrophone(Integer
                        .parseInt(String.valueOf(data)));
                        rs = Closeli
                    .getInstance()
                    .changeCameraSettings(
                        getApplicationContext(),
                        CameraSettingParams.CameraSettingType.CameraMicrophone,
                        params);
                        break;
                case 2:
                    // Only the integer 1 turns the camera status on; any other number turns it
                    // off.
                    params.setCameraStatus(Integer
                        .parseInt(String.valueOf(data)) == 1);
                        rs = Closeli
                    .getInstance()
                    .changeCameraSettings(
                        getApplicationContext(),
                        CameraSettingParams.CameraSettingType.CameraStatus,
                        params);
                        break;

                case 3:
                    params.setCloudRecord(Integer
                        .parseInt(String.valueOf(data)));
                        rs = Closeli.getInstance().changeCameraSettings(getApplicationContext(),
                    CameraSettingParams.CameraSettingType.CloudRecord, params);
                    break;
                case 4:
                    params.setCameraName(String.valueOf(data));
                        rs = Closeli.getInstance().changeCameraSettings(getApplicationContext(),
                    CameraSettingParams.CameraSettingType.CameraName, params);
                    break;
                case 5:
                    params.setHdVideo(Integer.parseInt(String.valueOf(data)));
                        rs = Closeli.getInstance().changeCameraSettings(getApplicationContext(),
                    CameraSettingParams.CameraSettingType.HdVideoStreaming, params);
                    break;
                case 6:
                    // Boolean.parseBoolean yields true only for "true" in any letter case;
                    // anything else is false.
                    params.setLedTurnedOn(Boolean.parseBoolean(String
                        .valueOf(data)));
                        rs = Closeli
                    .getInstance()
                    .changeCameraSettings(getApplicationContext(),
                        CameraSettingParams.CameraSettingType.LED,
                        params);
                        break;
                case 7:
                    params.setNightMode(Integer.parseInt(String
                        .valueOf(data)));
                        rs = Closeli
                    .getInstance()
                    .changeCameraSettings(getApplicationContext(),
                        CameraSettingParams.CameraSettingType.NightMode,
                        params);
                        break;
                case 8:
                    params.setNotificationInterval(Integer
                        .parseInt(String.valueOf(data)));
                        rs = Closeli
                    .getInstance()
                    .changeCameraSettings(
                        getApplicationContext(),
                        CameraSettingParams.CameraSettingType.NotificationInterval,
                        params);
                        break;
                case 9:
                    params.setPirDetection(Boolean
                        .parseBoolean(String.valueOf(data)));
                        rs = Closeli
                    .getInstance()
                    .changeCameraSettings(
                        getApplicationContext(),
                        CameraSettingParams.CameraSettingType.PirDetection,
                        params);
                        break;
                case 10:
                    params.setRotateAngle(Integer.parseInt(String
                        .valueOf(data)));
                        rs = Closeli
                    .getInstance()
                    .changeCameraSettings(getApplicationContext(),
                        CameraSettingParams.CameraSettingType.RotateVideo,
                        params);
                        break;
                case 11:
                    params.setSelfDefineValue(String.valueOf(data));
                        rs = Closeli
                    .getInstance()
                    .changeCameraSettings(getApplicationContext(),
                        CameraSettingParams.CameraSettingType.SelfDef,
                        params);
                        break;
                case 12:
                    params.setSoundDetection(Boolean.parseBoolean(String
                        .valueOf(data)));
                        rs = Closeli
                    .getInstance()
                    .changeCameraSettings(getApplicationContext(),
                        CameraSettingParams.CameraSettingType.SoundDetection,
                        params);
                        break;
                case 13:
                    params.setTamperDetection(Boolean.parseBoolean(String
                        .valueOf(data)));
                        rs = Closeli
                    .getInstance()
                    .changeCameraSettings(
                        getApplicationContext(),
                        CameraSettingParams.CameraSettingType.TamperDetection,
                        params);
                        break;
                case 14:
                    params.setVideoQuality(String.valueOf(data));
                        rs = Closeli
                    .getInstance()
                    .changeCameraSettings(getApplicationContext(),
                        CameraSettingParams.CameraSettingType.VideoQuality,
                        params);
                        break;

            }
            return rs;
        }

            @Override
            protected void onPostExecute(CameraSettingResult result) {
                // Runs on the main thread once the background call returns, and hides the base
                // activity's loading state first.
                hideLoading();

                // Code 0 counts as success, and the first success clears isFirstInit.
                if (0 == result.getCode()) {
                    if (isFirstInit) {
                        isFirstInit = false;
                    }
                }
            }
        }.execute();

    }
    /**
     * Grabs the current frame and, if one is available, stores it through DyUtils. Any exception
     * while storing is printed and the frame is dropped.
     */
    private void captureFrame() {
        if (mVideoPlayer != null) {
            Bitmap bitmap = mVideoPlayer.captureFrame();
            if (bitmap != null) {
                try {
                    DyUtils.storeInSD(this,bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
