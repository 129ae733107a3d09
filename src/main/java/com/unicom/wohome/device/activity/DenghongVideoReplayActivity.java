/*
 * Plays back recorded camera video against a scrollable timeline. Cameras with cloud service
 * (service status above 0) load event and section lists from the cloud and stream from the first
 * section server returned; other cameras list SD-card sections and play through a full-relay
 * proxy. Scroll settling, the date popup, camera-online events and the restart after a player
 * status of 0 all build a three-element timeline array and pass it to startLivePreview, which gets
 * a player asynchronously and installs it on the main thread. mVideoPlayer is the shared state:
 * onResume starts it, onPause and camera-offline stop it, and UpdateTimeTask polls it each second
 * to move the timeline cursor and the clock text. The first rendered frame enables the voice,
 * snapshot and record buttons, and a saved snapshot shows a banner that a counting thread hides.
 */
package com.unicom.wohome.device.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.closeli.Closeli;
import com.unicom.wohome.R;
import com.unicom.wohome.device.common.CameraListManager;
import com.unicom.wohome.device.common.ConstantSurfaceView;
import com.unicom.wohome.device.common.SystemUtils;
import com.unicom.wohome.util.DyUtils;
import com.v2.clsdk.AsyncTask;
import com.v2.clsdk.cloud.GetTimelineEventListTask;
import com.v2.clsdk.cloud.GetTimelineSectionListTask;
import com.v2.clsdk.fullrelay.FullRelayProxy;
import com.v2.clsdk.model.CameraInfo;
import com.v2.clsdk.model.CameraMessageInfo;
import com.v2.clsdk.model.SDCardSectionInfo;
import com.v2.clsdk.model.TimelineEventInfo;
import com.v2.clsdk.model.TimelineSectionInfo;
import com.v2.clsdk.p2p.OnCameraMessageListener;
import com.v2.clsdk.p2p.P2pManager;
import com.v2.clsdk.player.IVideoPlayer;
import com.v2.clsdk.player.LivePreviewVideoPlayer;
import com.v2.clsdk.sdcard.GetSDCardSectionListTask;
import com.v2.clsdk.widget.TimelineView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Passed as the context to GetVideoPlayerTask, and its IPlaybackCallback methods react to the
 * player's prepare, status, buffering and rendering events. It is also the surface callback for
 * mVideoView and the click listener for every control button.
 */
public class DenghongVideoReplayActivity extends DenghongBaseActivity implements SurfaceHolder.Callback, IVideoPlayer.IPlaybackCallback, View.OnClickListener {

    /**
     * Container that hosts mVideoView; its layout params are swapped when entering and leaving
     * fullscreen.
     */
    private FrameLayout mFl;
    /**
     * Created in code rather than inflated, and added to mFl so that it fills it; its holder is
     * the surface the player renders into.
     */
    private ConstantSurfaceView mVideoView;
    private ProgressBar mLoading;
    private CameraInfo mCameraInfo;

    /**
     * Current player, or null when nothing is playing. It is set only in the runnable that
     * startLivePreview posts to the main thread and cleared by stopLivePreview; UpdateTimeTask
     * reads it from a background thread and leaves its loop once it is null.
     */
    private IVideoPlayer mVideoPlayer;
    /**
     * Created during field initialisation on the main thread, so its posts run on the main looper;
     * SDK and camera-listener callbacks use it to get back to that thread.
     */
    private Handler mHandler = new Handler();
    /**
     * True between onResume and onPause; it gates the auto-start after the section server arrives
     * and the delayed restart after a player status of 0.
     */
    private boolean mIsShown = false;
    /**
     * Created by startLivePreview on the SD-card path or when the timeline is null; the audio talk
     * methods use it.
     */
    private FullRelayProxy mFullRelayProxy;
    /**
     * Pending player request; it is cancelled before each new request and in stopLivePreview.
     */
    private LivePreviewVideoPlayer.GetVideoPlayerTask mGetVideoPlayerTask;
    /**
     * At most one clock task is kept; startUpdateTime cancels the previous one before creating the
     * next.
     */
    private UpdateTimeTask mUpdateTimeTask;

    private TimelineView tv_timeline;
    private ImageView backIv;
    private ImageView iv_fullscreen_back, iv_fullscreen_voice, iv_fullscreen_snap, iv_fullscreen_record;
    private ImageView iv_voice, iv_record, iv_snap, iv_fullscreen;
    /**
     * relative_time is made visible only for cameras with cloud service; the other three are
     * switched between the portrait and fullscreen layouts.
     */
    private RelativeLayout relative_time, relative_bottom, relative_timeline, relative_fullscreen;
    private ImageView iv_red;
    private TextView tv_video_time, tv_date, tv_myvideo;
    /**
     * 时间轴起始时间，毫秒
     */
    private long mTimelineStartTime = 0;
    /**
     * 段服务器地址
     */
    private String mSectionServer;
    /**
     * Title bar, hidden in fullscreen.
     */
    private RelativeLayout serial_no_add_title_ryt;
    /**
     * Banner shown after a snapshot is saved and hidden by handler when progress reaches 0.
     */
    private LinearLayout linear_capture;
    /**
     * Mute state shared by the portrait and fullscreen voice buttons, so both icons stay in step.
     */
    private boolean isVoice = true;
    /**
     * True while in fullscreen; onBackPressed checks it to leave fullscreen instead of closing the
     * screen.
     */
    private boolean isfull = false;
    /**
     * mFl's layout params, saved on entering fullscreen and restored by nofull; null until
     * fullscreen is entered for the first time.
     */
    private ViewGroup.LayoutParams mFlPortraitParams;
    /**
     * Start time in milliseconds from the "starttime" extra. 0 means none was given, and then
     * playback starts one hour ago and timeline data covers the past 24 hours.
     */
    private long replaytime = 0;

    /**
     * Countdown for the snapshot banner. The countdown thread changes it under the activity's
     * monitor, and handler reads it on the main thread.
     */
    private int progress = 3;
    /**
     * Newest countdown thread; older threads compare themselves with it and stop once they have
     * been replaced.
     */
    private Thread mCaptureThread;
    /**
     * Hides the capture banner once the counter in startCaptureBannerCountdown reaches 0. Messages go out after
     * the counter reaches 2, 1 and then 0, one second apart, so the banner disappears about two
     * seconds after a save.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Only the countdown thread sends messages with what equal to 1; any other message is
            // ignored.
            switch (msg.what) {
                case 1:
                    if (progress == 0)
                        linear_capture.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_denghongvideoreplay);
        // All setup happens here, including the first timeline request; playback itself starts
        // later in onResume.
        initRes();
    }

    /**
     * Looks up the camera, wires up the views and listeners, attaches the surface, sizes the
     * timeline by service days and requests timeline data. The six control buttons start out
     * non-clickable and are only enabled in onPlayerRendering, so they do nothing until the first
     * frame renders.
     */
    private void initRes() {
        // mCameraInfo is used without a null check everywhere after this, so the "camerainfo"
        // extra must name a camera that CameraListManager knows.
        mCameraInfo = CameraListManager.getInstance().getCameraInfo(getIntent().getStringExtra("camerainfo"));
        // 0 when the extra is absent.
        replaytime = getIntent().getLongExtra("starttime", 0);
        mLoading = (ProgressBar) findViewById(R.id.loading);
        mFl = (FrameLayout) findViewById(R.id.video_layout);
        mVideoView = new ConstantSurfaceView(this);
        tv_timeline = (TimelineView) findViewById(R.id.timeline);
        iv_voice = (ImageView) findViewById(R.id.iv_voice);
        iv_snap = (ImageView) findViewById(R.id.iv_snap);
        iv_record = (ImageView) findViewById(R.id.iv_record);
        backIv = (ImageView) findViewById(R.id.backIv);
        iv_fullscreen = (ImageView) findViewById(R.id.iv_fullscreen);
        relative_time = (RelativeLayout) findViewById(R.id.relative_time);
        iv_red = (ImageView) findViewById(R.id.iv_red);
        tv_video_time = (TextView) findViewById(R.id.tv_video_time);
        relative_bottom = (RelativeLayout) findViewById(R.id.relative_bottom);
        relative_timeline = (RelativeLayout) findViewById(R.id.relative_timeline);
        serial_no_add_title_ryt = (RelativeLayout) findViewById(R.id.serial_no_add_title_ryt);


        iv_fullscreen_back = (ImageView) findViewById(R.id.iv_fullscreen_back);
        iv_fullscreen_voice = (ImageView) findViewById(R.id.iv_fullscreen_voice);
        iv_fullscreen_snap = (ImageView) findViewById(R.id.iv_fullscreen_snap);
        iv_fullscreen_record = (ImageView) findViewById(R.id.iv_fullscreen_record);
        tv_date = (TextView) findViewById(R.id.tv_date);
        linear_capture = (LinearLayout) findViewById(R.id.linear_capture);
        relative_fullscreen = (RelativeLayout) findViewById(R.id.relative_fullscreen);
        tv_myvideo = (TextView) findViewById(R.id.tv_myvideo);

        // The red indicator stays hidden until onPlayerRendering starts its blinking animation.
        iv_red.setVisibility(View.GONE);
        // Shows today's date as yyyy-MM-dd; initPop later parses this exact text by character
        // position.
        tv_date.setText(getStrDate("" + Calendar.getInstance().getTimeInMillis()));

        tv_date.setOnClickListener(this);
        iv_fullscreen_back.setOnClickListener(this);
        iv_fullscreen_voice.setOnClickListener(this);
        iv_fullscreen_snap.setOnClickListener(this);
        iv_fullscreen_record.setOnClickListener(this);
        iv_fullscreen.setOnClickListener(this);
        backIv.setOnClickListener(this);
        iv_voice.setOnClickListener(this);
        iv_record.setOnClickListener(this);
        iv_snap.setOnClickListener(this);
        tv_myvideo.setOnClickListener(this);
        // Disabled until the player renders; onPlayerRendering turns all six back on.
        iv_voice.setClickable(false);
        iv_fullscreen_voice.setClickable(false);
        iv_snap.setClickable(false);
        iv_fullscreen_snap.setClickable(false);
        iv_record.setClickable(false);
        iv_fullscreen_record.setClickable(false);
        SurfaceHolder sh_player = mVideoView.getHolder();
        sh_player.addCallback(this);
        // The surface size follows the layout, so the picture tracks mFl in both portrait and
        // fullscreen.
        sh_player.setSizeFromLayout();
        sh_player.setFormat(PixelFormat.RGBA_8888);
        sh_player.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // Adding the view creates its surface later, and that triggers surfaceCreated.
        mFl.addView(mVideoView, lp);
        // With cloud service the timeline spans the camera's service days and the time bar is
        // shown; without it, a fixed 30 days is used.
        if(isCameraHaveService()){
            relative_time.setVisibility(View.VISIBLE);
            tv_timeline.setDays(mCameraInfo.getServiceDays());
        }else{
            tv_timeline.setDays(30);
        }
        // With no start time, data is fetched for the last 24 hours (86,400,000 ms); with one,
        // from that time up to now.
        if (replaytime == 0)
            requestTimelineData(System.currentTimeMillis() - 24 * 60 * 60 * 1000);
        else
            requestTimelineData(replaytime);
        // The timeline draws times in the camera's time zone.
        tv_timeline.setTimeZone(mCameraInfo.getTimeZone(getApplicationContext()));
        tv_timeline.setOnScrollListener(new TimelineView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(TimelineView timeline, int scrollState) {
                if (scrollState == 1) {
                    Log.d("TimelineView", "TimelineView start scrolling...");
                } else if (scrollState == 2) {
                    Log.d("TimelineView", "TimelineView scroll end.");
                } else if (scrollState == 3) {
                    Log.d("TimelineView", "TimelineView scroll complete.");
                    if (isCameraHaveService() && TextUtils.isEmpty(mSectionServer)) {
                        return;
                    }
                    // Read from the view rather than from the last onScroll value, so the settled
                    // position is the one used.
                    final long time = tv_timeline.getCurrentPosition();
                    showConfirmPlayTimelineDialog(time);
                }
            }

            @Override
            public void onScroll(TimelineView timeline, long positionInMillis) {
                Log.d("TimelineView", String.format("TimelineView scrolled to %s.", positionInMillis));
            }
        });

        tv_timeline.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap toggles the zoom: below maximum it jumps to maximum, and at maximum
                // it goes back to minimum.
                final boolean zoomIn = tv_timeline.getCurrentScale() < tv_timeline.getMaxZoomScale();
                tv_timeline.zoomTo(zoomIn ? tv_timeline.getMaxZoomScale() : tv_timeline.getMinZoomScale());
                return true;
            }
        });

    }

    /**
     * Blinks iv_red by fading it from opaque to transparent over one second, reversing and
     * repeating without end. Each onPlayerRendering call starts a fresh animation on the same
     * view.
     */
    private void initalpha() {
        iv_red.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        iv_red.startAnimation(alphaAnimation);
    }

    /**
     * 请求时间轴数据
     *
     * @param startTime 起始时间，毫秒
     */
    private void requestTimelineData(long startTime) {
        // The window always ends at now, so a date picked in initPop loads everything from that
        // day's midnight to the present.
        final long endTime = System.currentTimeMillis();
        // Page size passed to both cloud requests.
        final int pageMaxCount = 1000;
        if (isCameraHaveService()) {
            // An empty share id is passed when the camera has none.
            String shareId = "";
            if (mCameraInfo.getShareId() != null) {
                shareId = mCameraInfo.getShareId();
            }
            // 请求事件列表数据
            Closeli.getInstance().getTimelineEvents(mCameraInfo, startTime, endTime, pageMaxCount, shareId, new GetTimelineEventListTask.GetTimelineEventListCallback() {

                @Override
                public void onReceivedData(List<TimelineEventInfo> eventList) {
                    // postInvalidate schedules the redraw on the main thread, so it works
                    // whichever thread delivers the data.
                    tv_timeline.addEventList(eventList);
                    tv_timeline.postInvalidate();
                }

                @Override
                public boolean isContinue() {
                    return true;
                }

                @Override
                public void onCompleted(boolean requestOK) {

                }
            });

            // 请求视频段列表数据
            Closeli.getInstance().getTimelineSections(mCameraInfo, startTime, endTime, pageMaxCount, "",
                    new GetTimelineSectionListTask.GetTimelineSectionListCallback() {

                        @Override
                        public void onReceivedData(List<TimelineSectionInfo> sectionInfoes) {
                            tv_timeline.addSectionList(sectionInfoes);
                            tv_timeline.postInvalidate();
                            // 保存段服务器地址
                            if (TextUtils.isEmpty(mSectionServer)) {
                                if (sectionInfoes != null && sectionInfoes.size() > 0) {
                                    // The server of the first section in the batch is used for all
                                    // cloud playback.
                                    mSectionServer = sectionInfoes.get(0).getServer();
                                    if (!TextUtils.isEmpty(mSectionServer)) {
                                        // Posting to mHandler returns to the main thread before
                                        // the player is touched.
                                        mHandler.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                // Starts playback only if the screen is visible,
                                                // nothing is playing yet and the camera is online.
                                                // This covers the case where onResume ran before the
                                                // server was known.
                                                if (mIsShown && mVideoPlayer == null && mCameraInfo.isOnline()) {
                                                    whenCameraOnline();
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        }

                        @Override
                        public boolean isContinue() {
                            return false;
                        }

                        @Override
                        public void onCompleted(boolean requestOK) {

                        }
                    });
        } else {
            // 请求sd卡录像数据
            Closeli.getInstance().getSDCardSections(getApplicationContext(), mCameraInfo,
                    0, System.currentTimeMillis(), new GetSDCardSectionListTask.GetSDCardSectionListCallback() {

                        @Override
                        public void onReceivedData(List<SDCardSectionInfo> sectionInfoes) {
                            tv_timeline.addSDCardSectionList(sectionInfoes);
                            tv_timeline.postInvalidate();
                        }

                        @Override
                        public boolean isContinue() {
                            return true;
                        }

                        @Override
                        public void onCompleted(boolean requestOK) {

                        }
                    });
        }
    }

    /**
     * Jumps playback to startPos without prompting. Cloud cameras always get a new player. SD-card
     * cameras keep the current player while it still has a P2P connection, changing only its
     * timeline and seeking to 0; otherwise a new player is built.
     */
    private void showConfirmPlayTimelineDialog(long startPos) {
        // Index 0 is set to 1, and indices 1 and 2 both hold the start time in milliseconds;
        // startLivePreview takes index 1 as mTimelineStartTime.
        long[] timeline = new long[3];
        timeline[0] = 1;
        timeline[1] = startPos;
        timeline[2] = startPos;

        if (isCameraHaveService()) {
            stopLivePreview();
            startLivePreview(timeline);
        } else {
            if (mVideoPlayer != null && ((LivePreviewVideoPlayer) mVideoPlayer).hasP2pConnection()) {
                ((LivePreviewVideoPlayer) mVideoPlayer).setTimeline(timeline);
                // Set here because startLivePreview, which normally sets it, is skipped on this
                // path.
                mTimelineStartTime = timeline[1];
                // UpdateTimeTask treats the player position as an offset from mTimelineStartTime,
                // so seeking to 0 makes the clock read startPos.
                mVideoPlayer.seekTo(0);
            } else {
                stopLivePreview();
                startLivePreview(timeline);
            }

        }

        // Moves the cursor at once instead of waiting for the next UpdateTimeTask tick.
        tv_timeline.setPlayerCurrentTime(startPos);
        tv_timeline.scrollToPlayerTime();
    }

    @Override
    public void onResume() {
        // Set before playback starts, so the section-server callback and the restart thread see
        // the screen as visible.
        mIsShown = true;
        // Playback is started on every resume (with cloud service, once a section server is known)
        // and stopped in onPause, so each return to this screen builds a new player.
        if (mCameraInfo.isOnline()) {
            whenCameraOnline();
        } else {
            whenCameraOffline();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Cleared first, so a pending restart or section-server callback does not start a player
        // after the screen is left.
        mIsShown = false;
        // Also cancels any pending player request; UpdateTimeTask leaves its loop once
        // mVideoPlayer is null.
        stopLivePreview();
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Unregisters the camera listener, so it no longer posts online or offline handling for
        // this screen.
        P2pManager.getInstance().removeMessageListener(mCameraMessageListener);
        super.onDestroy();
    }

    /**
     * 视频截图
     */
    private void captureFrame() {

        if (mVideoPlayer != null) {

            final Bitmap bitmap = mVideoPlayer.captureFrame();
            if (bitmap != null) {
                try {

                    // mkdir creates only this last folder; the external storage root must already
                    // exist.
                    File wohomepath = new File(Environment.getExternalStorageDirectory(),"WoHome");
                    if (!wohomepath .exists()) {
                        wohomepath .mkdir();
                    }

                    File imageFile = new File(wohomepath , DyUtils.getFileName()
                            + ".png");
                    try {
                        imageFile.createNewFile();
                        FileOutputStream fos = null;

                        fos = new FileOutputStream(imageFile);
                        // PNG is lossless, so Android ignores the quality argument of 50.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 50, fos);
                        linear_capture.setVisibility(View.VISIBLE);

                        fos.flush();
                        fos.close();
                        // The countdown starts only after the file has been written and closed.
                        startCaptureBannerCountdown();

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        // On a failed write the user sees a failure toast, and no countdown
                        // starts.
                        Toast.makeText(this, "保存失败！", Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "保存失败！", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Called on the main thread after each successful save. The reset and every decrement both
     * hold the activity's monitor, so a new capture cannot interleave with a running decrement.
     */
    private void startCaptureBannerCountdown() {
        // Resetting to 3 restarts the countdown for a new capture. An earlier thread that is still
        // running stops once a newer capture has started.
        synchronized (this) {
            progress = 3;
            mCaptureThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    while (true) {
                        synchronized (DenghongVideoReplayActivity.this) {
                            // A thread that has been replaced leaves at its next check, so only
                            // the newest thread keeps counting down.
                            if (progress <= 0 || mCaptureThread != Thread.currentThread()) {
                                break;
                            }
                            progress -= 1;
                        }
                        // Sent outside the lock; handler processes it on the main thread.
                        handler.sendEmptyMessage(1);
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                }
            });
            mCaptureThread.start();
        }

    }

    /*
     * 开始更新播放时间
     */
    private void startUpdateTime() {
        // Posted to mHandler, so the task is always created and started on the main thread,
        // whichever thread calls this.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                // The previous task is cancelled first, because each onPlayerRendering call starts
                // another one.
                stopUpdateTime();
                mUpdateTimeTask = new UpdateTimeTask();
                mUpdateTimeTask.execute();
            }
        });
    }

    private void stopUpdateTime() {
        if (mUpdateTimeTask != null) {
            // SystemClock.sleep ignores interrupts, so the loop stops at its next isCancelled
            // check, up to a second later.
            mUpdateTimeTask.cancel(true);
            mUpdateTimeTask = null;
        }
    }

    private void showRecordedViewDlg(boolean isevent) {
    }

    /**
     * 更新当前时间任务
     */
    private class UpdateTimeTask extends AsyncTask<Void, Long, Void> {

        private SimpleDateFormat mTimeFormat;
        private DateFormat mDateFormat;

        @Override
        protected void onPreExecute() {
            mDateFormat = SystemUtils.getDateFormat(getApplicationContext());
            mTimeFormat = SystemUtils.getTimeFormat();

            // 设置时区
            mTimeFormat.setTimeZone(mCameraInfo.getTimeZone(getApplicationContext()));
        }

        @Override
        protected Void doInBackground(Void... params) {
            LivePreviewVideoPlayer player;
            // The loop runs until it is cancelled or mVideoPlayer is null. The field is read again
            // on every pass, so stopLivePreview also ends the loop.
            while (!isCancelled() && (player = (LivePreviewVideoPlayer) mVideoPlayer) != null) {

                long digitronTime = 0;

                // With a timeline start, the time is the start plus the playback offset: a start
                // of 36,000,000 and a position of 65,000 gives 36,065,000. Without one, the
                // camera's own clock is used.
                if (mTimelineStartTime > 0) {
                    digitronTime = mTimelineStartTime + player.getCurrentPosition();
                } else {
                    digitronTime = player.getCameraRealTime();
                }

                // Zero or negative values are not published, so the view keeps its last time
                // instead of jumping to the epoch.
                if (digitronTime > 0)
                    publishProgress(digitronTime);
                SystemClock.sleep(1000);
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            long digitronTime = -1;
            if (values != null && values.length > 0) {
                digitronTime = values[0];
                // The cursor, the scroll position and the clock text all follow the same value.
                tv_timeline.setPlayerCurrentTime(digitronTime);
                tv_timeline.scrollTo(digitronTime);
                // getStrTime formats in the device's default time zone, not the camera's.
                tv_video_time.setText(getStrTime("" + digitronTime));
            }

        }

        @Override
        protected void onPostExecute(Void result) {
        }

        @Override
        protected void onCancelled() {

        }
    }

    /*
     * 开始P2P连接，录像回看
     */
    private void startLivePreview(final long[] timeline) {
        showBufferLoading();

        if (mGetVideoPlayerTask != null) {
            mGetVideoPlayerTask.cancel();
            mGetVideoPlayerTask = null;
        }
        mGetVideoPlayerTask = new LivePreviewVideoPlayer.GetVideoPlayerTask(this, new IVideoPlayer.IVideoPlayerCallback() {

            @Override
            public void onGetPlayerInstance(final IVideoPlayer player) {
                // Runs ahead of the posts already queued on the main looper.
                mHandler.postAtFrontOfQueue(new Runnable() {

                    @Override
                    public void run() {
                        // A null player means no player was obtained; only the spinner is hidden.
                        if (player != null) {
                            mVideoPlayer = player;
                            try {
                                // init
                                mVideoPlayer.init();
                                // If the surface does not exist yet, surfaceCreated binds it
                                // later.
                                if (mVideoView.getHolder().getSurface().isValid()) {
                                    mVideoPlayer.setSurface(mVideoView.getHolder());
                                }

                                if (timeline == null) {
                                    mFullRelayProxy = new FullRelayProxy(DenghongVideoReplayActivity.this, mCameraInfo);
                                    mFullRelayProxy.setCallback(new FullRelayProxy.FullRelayProxyCallback() {

                                        @Override
                                        public void onMessage(int what, int extra) {
                                            // Relay status codes 2, 3, 12, 13 and 14 become the
                                            // toasts listed; other codes are ignored.
                                            if (what == 2) {
                                                showToast("Client low downstream.");
                                            } else if (what == 3) {
                                                showToast("Camera low upstream.");
                                            } else if (what == 12) {
                                                showToast("Some client is playing recorded video on sdcard");
                                            } else if (what == 13) {
                                                showToast("Camera delete some old data on sdcard");
                                            } else if (what == 14) {
                                                if (extra == 0) {
                                                    showToast("SDCard is Pluged out");
                                                } else if (extra == 1) {
                                                    showToast("SDCard is Pluged in.");
                                                }
                                            }
                                        }

                                        @Override
                                        public void onAudioTalkStatusChanged(int what) {

                                        }
                                    });
                                    ((LivePreviewVideoPlayer) mVideoPlayer).setFullRelayProxy(mFullRelayProxy);
                                    // The URL is taken from the proxy after the proxy has been
                                    // attached to the player.
                                    String url = mFullRelayProxy.formatPlayUrl();
                                    mVideoPlayer.setUrl(getApplicationContext(), url);
                                } else {
                                    // Stored before the URL is built, so UpdateTimeTask can add
                                    // the player position to it.
                                    mTimelineStartTime = timeline[1];
                                    Log.i("TAG", "起始时间" + mTimelineStartTime);
                                    String url = null;
                                    // mSectionServer is still null here if no section batch has
                                    // arrived. The scroll handler and whenCameraOnline wait for it.
                                    if (isCameraHaveService()) {
                                        // The cloud playback URL combines the saved section server
                                        // with the camera's src id.
                                        url = TimelineSectionInfo.formatPlayUrl(mSectionServer, mCameraInfo.
                                                getSrcId());
                                    } else {
                                        mFullRelayProxy = new FullRelayProxy(getApplicationContext(), mCameraInfo);
                                        // The player uninits the proxy when it is closed on leaving.
                                        ((LivePreviewVideoPlayer) mVideoPlayer).setFullRelayProxy(mFullRelayProxy);
                                        url = mFullRelayProxy.formatPlayUrl();
                                    }
                                    // Gives the player the URL and the timeline; playback begins
                                    // in onPlayerPrepared.
                                    mVideoPlayer.setTimeline(getApplicationContext(), url, timeline);
                                }

                            } catch (Exception e) {
                                // A setup failure hides the spinner but leaves mVideoPlayer set,
                                // so stopLivePreview still closes it.
                                hideBufferLoading();
                                e.printStackTrace();
                            }
                        } else {
                            hideBufferLoading();
                        }
                    }
                });
            }
        });

        mGetVideoPlayerTask.start();
    }

    /**
     * 相机是否有服务
     *
     * @return true 有服务 false 无服务
     */
    private boolean isCameraHaveService() {
        // Any status above 0 counts as having service; 0 or below selects the SD-card path.
        Log.i("TAG", "云服务状态" + mCameraInfo.getServiceStatus());
        return mCameraInfo.getServiceStatus() > 0;
    }

    /**
     * Cancels a pending player request and closes the current player; calling it again changes
     * nothing more. Clearing mVideoPlayer also ends UpdateTimeTask's loop.
     */
    private void stopLivePreview() {
        // Zeroed here; the next startLivePreview with a timeline sets it again.
        mTimelineStartTime = 0;
        if (mGetVideoPlayerTask != null) {
            mGetVideoPlayerTask.cancel();
            mGetVideoPlayerTask = null;
        }
        // 释放播放器资源
        if (mVideoPlayer != null) {
            mVideoPlayer.close();
            mVideoPlayer = null;
        }
    }

    private void startAudioTalk() {
        // Needs mFullRelayProxy, which only startLivePreview creates.
        mFullRelayProxy.startAudioTalker(0);
    }

    private void stopAudioTalk() {
        mFullRelayProxy.stopAudioTalker();
    }

    private void resetVideoSize() {

    }

    /**
     * Compares camera ids with the src id, ignoring case, and posts the online or offline handling
     * to the main thread.
     */
    private OnCameraMessageListener mCameraMessageListener = new OnCameraMessageListener() {

        @Override
        public void onCameraOnline(String cameraId) {
            if (mCameraInfo.getSrcId().equalsIgnoreCase(cameraId)) {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        whenCameraOnline();
                    }
                });
            }
        }

        @Override
        public void onCameraOffline(String cameraId) {
            if (mCameraInfo.getSrcId().equalsIgnoreCase(cameraId)) {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        whenCameraOffline();
                    }
                });
            }
        }

        @Override
        public void onCameraMessage(MessageType messageType, Object messageData) {
            if (messageType == MessageType.CameraMessage) {
                if (CameraMessageInfo.class.isInstance(messageData)) {
                    CameraMessageInfo cameraMessage = (CameraMessageInfo) messageData;
                }
            }
        }

    };

    private void showBufferLoading() {
        mLoading.setVisibility(View.VISIBLE);
    }

    private void hideBufferLoading() {
        mLoading.setVisibility(View.GONE);
    }

    private void whenCameraOffline() {
        // Going offline only stops playback; the timeline data stays as it is.
        stopLivePreview();
    }

    private void whenCameraOnline() {
        // With cloud service, playback waits for the first section batch to supply mSectionServer.
        if (isCameraHaveService() && TextUtils.isEmpty(mSectionServer)) {
            return;
        }
        // With no replay time and the clock at 10:00, playback starts at 09:00 (now minus
        // 3,600,000 ms); otherwise it starts at replaytime.
        long[] timeline = new long[3];
        if (replaytime == 0) {
            timeline[0] = 1;
            timeline[1] = Calendar.getInstance().getTimeInMillis() - 60 * 60 * 1000;
            timeline[2] = Calendar.getInstance().getTimeInMillis() - 60 * 60 * 1000;
        } else {
            timeline[0] = 1;
            timeline[1] = replaytime;
            timeline[2] = replaytime;
        }
        startLivePreview(timeline);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Binding waits 500 ms and checks the surface again, which covers a player that was
        // installed before the surface existed.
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
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mVideoPlayer != null) {
            // Detaches the player, so it stops drawing to a destroyed surface; surfaceCreated
            // attaches it again.
            mVideoPlayer.setSurface(null);
        }
    }

    @Override
    public void onPlayerPrepared(IVideoPlayer player) {
        // Playback starts as soon as the player is prepared.
        player.start();
    }

    @Override
    public void onPlayerTrackEnd(IVideoPlayer player) {

    }

    @Override
    public void onPlayerStatusChanged(IVideoPlayer player, int playerState) {

    }

    @Override
    public void onPlayerStatusChanged(IVideoPlayer player, int playerState, int extra) {
        // On status 0 the session is closed and, after 5 seconds, restarted from the same default
        // start as whenCameraOnline, not from the last position.
        if (playerState == 0) {

            stopLivePreview();

            // 5秒后重新开始播放
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // Sleeps off the main thread; mIsShown is read after the wait, so leaving the
                    // screen in the meantime cancels the restart.
                    SystemClock.sleep(5000);
                    if (mIsShown) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                long[] timeline = new long[3];
                                if (replaytime == 0) {
                                    timeline[0] = 1;
                                    timeline[1] = Calendar.getInstance().getTimeInMillis() - 60 * 60 * 1000;
                                    timeline[2] = Calendar.getInstance().getTimeInMillis() - 60 * 60 * 1000;
                                } else {
                                    timeline[0] = 1;
                                    timeline[1] = replaytime;
                                    timeline[2] = replaytime;
                                }
                                startLivePreview(timeline);
                            }
                        });

                    }
                }
            }).start();

        }

    }

    @Override
    public void onPlayerVideoSizeChanged(IVideoPlayer player, int width, int height) {

    }

    @Override
    public void onPlayerBuffering(IVideoPlayer player, boolean buffering) {
        if (buffering) {
            showBufferLoading();
        } else {
            // The spinner is hidden only when buffering ends on a player that is already
            // rendering; otherwise onPlayerRendering hides it.
            if (player.isRendering()) {
                hideBufferLoading();
            }
        }
    }

    @Override
    public void onPlayerRendering(IVideoPlayer player, boolean rendering) {
        // Skipped while the activity is finishing, so no task or animation starts on a closing
        // screen.
        if (rendering && !isFinishing()) {
            hideBufferLoading();
            resetVideoSize();
            // Starts the clock task, replacing any earlier one.
            startUpdateTime();

            iv_voice.setClickable(true);
            iv_fullscreen_voice.setClickable(true);
            iv_snap.setClickable(true);
            iv_fullscreen_snap.setClickable(true);
            iv_record.setClickable(true);
            iv_fullscreen_record.setClickable(true);
            initalpha();

        }
    }

    @Override
    public void onPlayerMagicZoomStatusChanged(boolean isActive) {

    }

    /**
     * Takes epoch milliseconds as a decimal string and formats them in the device's default time
     * zone; a non-numeric string throws NumberFormatException.
     */
    public static String getStrDate(String timeStamp) {

        // initPop cuts this yyyy-MM-dd text at fixed positions.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long l = Long.valueOf(timeStamp);
        return sdf.format(new Date(l));
    }

    /**
     * Same input rule as getStrDate, but formatted down to the second.
     */
    public static String getStrTime(String timeStamp) {

        // Used for the clock text under the video.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long l = Long.valueOf(timeStamp);
        return sdf.format(new Date(l));
    }

    /**
     * Undoes the fullscreen branch of onClick: portrait orientation, saved container params,
     * fullscreen flag cleared and the portrait controls shown again.
     */
    public void nofull() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        // Params are restored only if fullscreen was entered before; otherwise mFl keeps its
        // current layout.
        if (mFlPortraitParams != null) mFl.setLayoutParams(mFlPortraitParams);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        serial_no_add_title_ryt.setVisibility(View.VISIBLE);
        relative_timeline.setVisibility(View.VISIBLE);
        relative_bottom.setVisibility(View.VISIBLE);
        iv_fullscreen.setVisibility(View.VISIBLE);
        relative_fullscreen.setVisibility(View.GONE);
        isfull = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_fullscreen_back:// 关闭全屏
                nofull();
                break;
            case R.id.backIv:// 返回 关闭页面
                finish();

                break;
            case R.id.iv_fullscreen_voice:// 声音
                // Taps are ignored until a player exists. Both voice buttons share isVoice, and
                // both icons change together.
                if (mVideoPlayer == null) break;
                if (isVoice) {
                    // A volume of 0 on both channels mutes; the other branch sets both back to 1.
                    mVideoPlayer.setVolume(0, 0);
                    iv_voice.setBackgroundResource(R.drawable.eye_btn_voice_pro_deng);
                    iv_fullscreen_voice.setBackgroundResource(R.drawable.eye_btn_voice_pro_deng);
                    isVoice = false;
                } else {
                    mVideoPlayer.setVolume(1, 1);
                    iv_voice.setBackgroundResource(R.drawable.eye_btn_voice_normal);
                    iv_fullscreen_voice.setBackgroundResource(R.drawable.eye_btn_voice_normal);
                    isVoice = true;
                }

                break;
            case R.id.iv_voice:// 声音
                if (mVideoPlayer == null) break;

                if (isVoice) {
                    mVideoPlayer.setVolume(0, 0);
                    iv_voice.setBackgroundResource(R.drawable.eye_btn_voice_pro_deng);
                    iv_fullscreen_voice.setBackgroundResource(R.drawable.eye_btn_voice_pro_deng);
                    isVoice = false;
                } else {
                    mVideoPlayer.setVolume(1, 1);
                    iv_voice.setBackgroundResource(R.drawable.eye_btn_voice_normal);
                    iv_fullscreen_voice.setBackgroundResource(R.drawable.eye_btn_voice_normal);
                    isVoice = true;
                }

                break;
            case R.id.iv_fullscreen_snap:
                captureFrame();
                break;
            case R.id.iv_fullscreen_record:// 录像
            {
                // Opens the clip screen with the timeline's camera time and the camera's src id;
                // the portrait record button does the same.
                Intent intent = new Intent(DenghongVideoReplayActivity.this, DenghongVideoClipsActivity.class);
                intent.putExtra("timeShow", tv_timeline.getCameraTime());
                intent.putExtra("mCameraInfo", mCameraInfo.getSrcId());
                startActivity(intent);
            }
            break;
            case R.id.iv_fullscreen: {// 开启全屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                // The current params are saved before they are replaced, so nofull can restore
                // them.
                mFlPortraitParams = mFl.getLayoutParams();
                mFl.setLayoutParams(lp);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                serial_no_add_title_ryt.setVisibility(View.GONE);
                relative_timeline.setVisibility(View.GONE);
                relative_bottom.setVisibility(View.GONE);
                iv_fullscreen.setVisibility(View.GONE);
                relative_fullscreen.setVisibility(View.VISIBLE);
                isfull = true;
            }
            break;
            case R.id.iv_record:// 录像
            {
                Intent intent = new Intent(DenghongVideoReplayActivity.this, DenghongVideoClipsActivity.class);
                intent.putExtra("mCameraInfo", mCameraInfo.getSrcId());
                intent.putExtra("timeShow", tv_timeline.getCameraTime());
                startActivity(intent);
            }
            break;

            case R.id.iv_snap: // 图像抓拍
                captureFrame();

                break;
            case R.id.tv_myvideo: {
                Intent intent = new Intent(DenghongVideoReplayActivity.this, DenghongMyVideoActivity.class);
                intent.putExtra("mCameraInfo", mCameraInfo.getSrcId());
                startActivity(intent);
            }
            break;
            case R.id.tv_date: {
                // Opens the date picker popup.
                initPop();

            }
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves fullscreen first; only a press outside fullscreen closes the screen, with a
        // fade transition.
        if (isfull) {
            nofull();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        }
    }

    /**
     * Parses a date written as year年month月day日 at local midnight and returns epoch seconds as a
     * string, or null if parsing fails. For example, 36,000,000 ms gives "36000".
     */
    public static String getTime(String timeString) {
        String timeStamp = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        try {
            Date d = sdf.parse(timeString);
            long l = d.getTime();
            // Seconds, so callers multiply by 1000 to get milliseconds again.
            long second = l / 1000;
            timeStamp = String.valueOf(second);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeStamp;

    }

    /**
     * Shows a full-screen date picker that starts on tv_date's day and cannot go past today.
     * Confirming jumps playback to local midnight of the chosen day, reloads timeline data from
     * then to now and updates the date label.
     */
    private void initPop() {
        final String day = tv_date.getText().toString();
        Log.i("TAG", "当前日期" + day);
        final PopupWindow window = new PopupWindow(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_datepick, null);
        final DatePicker datepick = (DatePicker) view.findViewById(R.id.datepick);
        TextView tv_quit = (TextView) view.findViewById(R.id.tv_quit);
        TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        datepick.setMaxDate(Calendar.getInstance().getTimeInMillis());
        // Characters 0–3 are the year, 5–6 the month (minus 1 because DatePicker months start at
        // 0) and 8–9 the day.
        int years = Integer.parseInt(day.substring(0, 4));
        int monthOfYears = Integer.parseInt(day.substring(5, 7)) - 1;
        int dayOfMonths = Integer.parseInt(day.substring(8, 10));
        Log.i("TAG", "years" + years + "monthOfYears" + monthOfYears + "dayOfMonths" + dayOfMonths);
        datepick.init(years, monthOfYears, dayOfMonths, new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker view, int years, int monthOfYear,
                                      int dayOfMonth) {

            }
        });

        tv_quit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int years = datepick.getYear();
                int monthOfYears = datepick.getMonth();
                int dayOfMonths = datepick.getDayOfMonth();
                // The chosen day goes through getTime as text with a 1-based month, because
                // getMonth is 0-based, and the returned seconds are scaled back to milliseconds.
                Long time = Long.parseLong(getTime(years + "年" + (monthOfYears + 1) + "月" + dayOfMonths + "日")) * 1000;
                final long starttime = time;
                long[] timeline = new long[3];
                timeline[0] = 1;
                timeline[1] = starttime;
                timeline[2] = starttime;

                // Same choice as in showConfirmPlayTimelineDialog: cloud cameras always get a new
                // player, and SD-card cameras keep a player that still has a P2P connection.
                if (isCameraHaveService()) {
                    stopLivePreview();
                    startLivePreview(timeline);
                } else {
                    if (mVideoPlayer != null && ((LivePreviewVideoPlayer) mVideoPlayer).hasP2pConnection()) {
                        ((LivePreviewVideoPlayer) mVideoPlayer).setTimeline(timeline);
                        mTimelineStartTime = timeline[1];
                        mVideoPlayer.seekTo(0);
                    } else {
                        stopLivePreview();
                        startLivePreview(timeline);
                    }

                }

                // Requests events and sections from the chosen day to now.
                requestTimelineData(starttime);
                tv_timeline.setPlayerCurrentTime(starttime);
                tv_timeline.scrollToPlayerTime();
                // The label is updated, so the next popup opens on this day.
                tv_date.setText(getStrDate("" + starttime));
                tv_timeline.setPlayerCurrentTime(time);
                Log.i("TAG", "时间戳" + Long.parseLong(getTime(years + "年" + (monthOfYears + 1) + "月" + dayOfMonths + "日")));
                tv_timeline.scrollToPlayerTime();
                window.dismiss();
            }
        });
        window.setContentView(view);
        // A background drawable together with focus lets the back key dismiss the popup.
        window.setBackgroundDrawable(new ColorDrawable());
        window.setFocusable(true);
        window.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

}
