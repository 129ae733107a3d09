/*
 * Plays back one recorded camera clip whose playing URL, file name, download URL and file id come
 * from the launching Intent, drawing it on a surface view that is added to a frame layout. initRes
 * sets up the views and surface callback, starts an asynchronous lookup of the matching
 * VideoClipInfo, and calls startPreview. startPreview asks the SDK for a player, loads a timeline
 * or the URL, and starts background polling tasks that update the time labels and seek bar. Player
 * callbacks drive the buffering spinner, the end of the track, and a five-second restart after a
 * disconnect, all ending in stopPreview. mVideoPlayer is shared between the main thread and the
 * polling tasks, which stop once it becomes null.
 */
package com.unicom.wohome.device.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.closeli.Closeli;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldelix.app.ui.BaseActivity;
import com.unicom.wohome.R;
import com.unicom.wohome.device.common.CameraListManager;
import com.unicom.wohome.device.common.ConstantSurfaceView;
import com.unicom.wohome.device.common.SystemUtils;
import com.unicom.wohome.ui.Myseekbar;
import com.unicom.wohome.ui.dialoglikeios.DialogClickListener;
import com.v2.clsdk.AsyncTask;
import com.v2.clsdk.cloud.DeleteClipsResult;
import com.v2.clsdk.cloud.GetFavoriteInfoTask;
import com.v2.clsdk.fullrelay.FullRelayProxy;
import com.v2.clsdk.fullrelay.TcpBufferManager;
import com.v2.clsdk.model.CameraInfo;
import com.v2.clsdk.model.CameraMessageInfo;
import com.v2.clsdk.model.VideoClipInfo;
import com.v2.clsdk.p2p.OnCameraMessageListener;
import com.v2.clsdk.p2p.P2pManager;
import com.v2.clsdk.player.IVideoPlayer;
import com.v2.clsdk.player.LivePreviewVideoPlayer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.List;

public class DenghongMyVideoReplayActivity extends BaseActivity implements SurfaceHolder.Callback, IVideoPlayer.IPlaybackCallback, View.OnClickListener {
    /**
     * Found through CameraListManager by the "camerainfo" extra; used for clip lookups, deletion,
     * the time zone, and the listener's srcId match.
     */
    private CameraInfo mCameraInfo;

    /**
     * Set on the main thread by startPreview's callback and cleared by stopPreview; both polling
     * tasks read it each loop and end when it is null.
     */
    private IVideoPlayer mVideoPlayer;
    /**
     * When non-null, stopPreview closes it, turns off SD-card playback and clears it.
     */
    private TcpBufferManager.ITcpBufferWrapper mBufWrapper;

    /**
     * Pending player request; startPreview and stopPreview cancel it before replacing or dropping
     * it, so at most one request is active.
     */
    private LivePreviewVideoPlayer.GetVideoPlayerTask mGetVideoPlayerTask;
    private FullRelayProxy mFullRelayProxy;

    /**
     * Created with the activity on the main thread, so runnables posted here run on the UI thread.
     */
    private Handler mHandler = new Handler();

    private FrameLayout mFl;
    private ConstantSurfaceView mVideoView;
    private ProgressBar mLoading;
    private UpdateProgressTask mUpdateProgressTask;
    /**
     * Epoch start of a timeline in milliseconds; when above zero, UpdateTimeTask adds the player
     * position to it. stopPreview resets it to 0.
     */
    private long mTimelineStartTime = 0;
    private UpdateTimeTask mUpdateTimeTask;


    /**
     * True between onResume and onPause; it also goes false at track end, so the delayed restart
     * after a disconnect is skipped.
     */
    private boolean mIsShown = false;
    private Myseekbar seekbar;
    private TextView tv_alltime, tv_time;
    private ImageView iv_stop, iv_fullscreen, iv_fullscreen_back, iv_delete, backIv;
    private RelativeLayout serial_no_add_title_ryt, relative_timeline, relative_fullscreen;
    private LinearLayout relative_bottom;
    /**
     * Playing URL from the Intent; cliplist may replace it with the URL of the clip whose id
     * matches fileid.
     */
    private String url;
    /**
     * Clip that deletion passes to the SDK; it stays null until getmyvideo or cliplist finds a
     * match.
     */
    private VideoClipInfo videoclipinfo;
    private boolean iscloud = true;
    /**
     * When non-null, startPreview plays it with setTimeline and takes index 1 as the start time;
     * otherwise it plays url.
     */
    private long[] timelineArr = null;
    /**
     * Whether the full-screen layout is applied; the full-screen button and the back key both
     * check it.
     */
    private boolean isfull = false;
    /**
     * Set at track end; the play/stop button restarts playback only while it is true.
     */
    private boolean isfinish = false;
    private TextView tv_filename;

    private ImageView iv_download;
    /**
     * Display name and download name; initRes strips ".mp4" from it, and load_video adds ".mp4"
     * back when it builds the output file.
     */
    private String filename = "";
    private String downloadUrl = "";
    /**
     * Compared as decimal text with each clip's file id in cliplist, so 123 matches "123".
     */
    private long fileid = 0;

    /**
     * Countdown that startthread lowers from 3 to 0; handler message 2 fetches the clip list only
     * once it reads 0.
     */
    private int progress = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initRes, because initRes finds every view by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_denghongmyvideoreplay);
        initRes();
    }

    @Override
    public int rootViewRes() {
        return 0;
    }

    private void initRes() {
        // The extra is only a key; the CameraInfo object itself comes from CameraListManager's
        // cache.
        mCameraInfo = CameraListManager.getInstance().getCameraInfo(getIntent().getStringExtra("camerainfo"));//设备的基本信息
        url = getIntent().getStringExtra("url");//设备当前视频的链接
        filename = getIntent().getStringExtra("filename");//设备当前视频的文件名
        downloadUrl = getIntent().getStringExtra("downloadUrl");//设备当前视频的下载链接
        fileid = getIntent().getLongExtra("fileid", 0);//设备当前视频的ID

        mFl = (FrameLayout) findViewById(R.id.video_layout);
        mVideoView = new ConstantSurfaceView(this);
        mLoading = (ProgressBar) findViewById(R.id.loading);

        seekbar = (Myseekbar) findViewById(R.id.seekbar);
        tv_alltime = (TextView) findViewById(R.id.tv_alltime);
        tv_time = (TextView) findViewById(R.id.tv_time);
        iv_stop = (ImageView) findViewById(R.id.iv_stop);
        iv_fullscreen = (ImageView) findViewById(R.id.iv_fullscreen);
        backIv = (ImageView) findViewById(R.id.backIv);
        serial_no_add_title_ryt = (RelativeLayout) findViewById(R.id.serial_no_add_title_ryt);
        relative_timeline = (RelativeLayout) findViewById(R.id.relative_timeline);
        relative_bottom = (LinearLayout) findViewById(R.id.relative_bottom);
        relative_fullscreen = (RelativeLayout) findViewById(R.id.relative_fullscreen);
        iv_fullscreen_back = (ImageView) findViewById(R.id.iv_fullscreen_back);
        tv_filename = (TextView) findViewById(R.id.tv_filename);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        iv_download = (ImageView) findViewById(R.id.iv_download);
        iv_download.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        iv_fullscreen_back.setOnClickListener(this);
        backIv.setOnClickListener(this);
        iv_fullscreen.setOnClickListener(this);
        iv_stop.setOnClickListener(this);

        SurfaceHolder sh_player = mVideoView.getHolder();
        // Registers this activity for surfaceCreated and surfaceDestroyed, which attach the player
        // to the surface and detach it.
        sh_player.addCallback(this);
        sh_player.setSizeFromLayout();
        sh_player.setFormat(PixelFormat.RGBA_8888);
        sh_player.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mFl.addView(mVideoView, lp);
        // The clip lookup runs asynchronously and startPreview does not wait for it, so
        // videoclipinfo can still be null when playback begins.
        getmyvideo();
        // For example "clip.mp4" is shown as "clip".
        filename = filename.replace(".mp4", "");
        tv_filename.setText(filename + "");
        startPreview();
    }

    /**
     * Looks up the camera's timeline clips and takes the one whose file id equals fileid. Its
     * playing URL, name and download URL replace the Intent values, and message 1 then restarts
     * the preview on the new URL.
     */
    private void cliplist() {


        Closeli.getInstance().getTimelineClips(mCameraInfo, new GetFavoriteInfoTask.GetSavedTimelineClipsCallback() {
            @Override
            public void onReceivedData(List<VideoClipInfo> recordedVideos) {
                if (recordedVideos != null) {
                    Log.i("TAG", "fileidsize" + recordedVideos.size());
                    for (int i = 0; i < recordedVideos.size(); i++) {
                        Log.i("TAG", "fileid---" + recordedVideos.get(i).getFileId());
                        if (recordedVideos.get(i).getFileId().equals(fileid + "")) {
                            videoclipinfo = recordedVideos.get(i);
                            url = recordedVideos.get(i).getPlayingUrl();
                            filename = recordedVideos.get(i).getFileName();
                            downloadUrl = recordedVideos.get(i).getDownloadUrl();

                            Log.i("TAG", "url  " + url);
                            Log.i("TAG", "filename  " + filename);
                            Log.i("TAG", "downloadUrl  " + downloadUrl);
                            // Message 1 is handled on the main looper, where it strips the name
                            // again and calls startPreview.
                            handler.sendEmptyMessage(1);
                            filename = filename.replace(".mp4", "");
                            tv_filename.setText(filename + "");


                        }

                    }


                }

            }

            @Override
            public void onCompleted(boolean b) {

            }

            @Override
            public boolean isContinue() {
                return true;
            }
        });
    }

    /**
     * Message 1 reloads the title and the preview. Message 2 is sent once per second by
     * startthread and calls cliplist only once the countdown has reached 0.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    filename = filename.replace(".mp4", "");
                    tv_filename.setText(filename + "");
                    startPreview();
                    break;
                case 2:
                    if (progress == 0) {
                        cliplist();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Starting from 3, the loop sends message 2 three times, one second apart, with progress at 2,
     * 1 and 0. The handler reads the field when each message arrives, so the fetch happens once it
     * sees 0.
     */
    private void startthread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (progress > 0) {
                    progress = progress - 1;
                    Log.i("TAG", "progress   " + progress);
                    handler.sendEmptyMessage(2);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Finds the clip whose playing URL equals url so deletion has a VideoClipInfo; if several
     * match, the last one wins.
     */
    private void getmyvideo() {
        Closeli.getInstance().getTimelineClips(mCameraInfo, new GetFavoriteInfoTask.GetSavedTimelineClipsCallback() {
            @Override
            public void onReceivedData(List<VideoClipInfo> recordedVideos) {
                if (recordedVideos != null) {
                    for (int i = 0; i < recordedVideos.size(); i++) {
                        if (recordedVideos.get(i).getPlayingUrl().equals(url)) {
                            videoclipinfo = recordedVideos.get(i);
                        }
                    }
                }


            }

            @Override
            public void onCompleted(boolean b) {

            }

            @Override
            public boolean isContinue() {
                return true;
            }
        });

    }

    @Override
    public void onResume() {
        mIsShown = true;

        if (mCameraInfo.isOnline()) {
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        mIsShown = false;
        // Leaving gives the player (the SDK's only one) back, as at the track's end; play starts the clip again.
        if (mVideoPlayer != null || mGetVideoPlayerTask != null) {
            // mIsShown is already false here, so a pending five-second restart will not start
            // playback again after leaving.
            onPlayerTrackEnd(mVideoPlayer);
        }
        super.onPause();
    }

    private void showBufferLoading() {
        mLoading.setVisibility(View.VISIBLE);
    }

    private void hideBufferLoading() {
        mLoading.setVisibility(View.GONE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * 退出全屏
     */
    public void nofull() {
        // Restores portrait, the window's non-full-screen state, the title bar and the bottom bar.
        // The timeline goes back to weight 4, against 3 in full screen.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        RelativeLayout.LayoutParams minimumParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mFl.setLayoutParams(minimumParams);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        serial_no_add_title_ryt.setVisibility(View.VISIBLE);
        relative_bottom.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams timelinelp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 4);
        relative_timeline.setLayoutParams(timelinelp);
        iv_fullscreen.setBackgroundResource(R.drawable.playback_resize1_icon);
        isfull = false;

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Waits 500 ms before attaching, and attaches only if a player exists and the surface is
        // valid. A player that arrives later attaches itself in startPreview.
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
        // Detaching on destroy keeps the player from drawing to a surface that no longer exists.
        if (mVideoPlayer != null) {
            mVideoPlayer.setSurface(null);
        }
    }

    /**
     * IPlaybackCallback callbacks
     */
    @Override
    public void onPlayerPrepared(IVideoPlayer player) {
        // Playback starts as soon as the player is prepared, with no separate play step.
        player.start();
    }

    @Override
    public void onPlayerStatusChanged(IVideoPlayer player, int status) {

    }

    @Override
    public void onPlayerStatusChanged(IVideoPlayer player, int status, int errorCode) {
        // 播放器断开后 5 秒重新开始预览
        if (status == 0) {
            // The failed player is released first so the later startPreview creates a new one.
            stopPreview();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    SystemClock.sleep(5000);
                    // The wait runs on its own thread so the UI stays responsive; mIsShown is
                    // checked only after the five seconds pass.
                    if (mIsShown) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                startPreview();
                            }
                        });
                    }
                }
            }).start();
        }
    }

    @Override
    public void onPlayerBuffering(IVideoPlayer player, boolean status) {
        if (status) {
            showBufferLoading();
        } else {
            // When buffering ends before any frame is drawn, the spinner stays up until
            // onPlayerRendering hides it.
            if (player.isRendering()) {
                hideBufferLoading();
            }
        }
    }

    @Override
    public void onPlayerRendering(IVideoPlayer player, boolean status) {
        if (status) {
            // Skipped while the activity is closing, so no time task is started for a screen that
            // is going away.
            if (!isFinishing()) {
                hideBufferLoading();
                startUpdateTime();
            }
        }
    }

    @Override
    public void onPlayerMagicZoomStatusChanged(boolean status) {
    }

    @Override
    public void onPlayerTrackEnd(IVideoPlayer player) {
        // Shows the play icon and marks the clip finished so iv_stop can restart it. Clearing
        // mIsShown stops a pending reconnect, and stopPreview releases the player.
        iv_stop.setBackgroundResource(R.drawable.playback_play_icon);
        isfinish = true;
        mIsShown = false;
        stopPreview();
    }

    @Override
    public void onPlayerVideoSizeChanged(IVideoPlayer player, int width, int height) {
    }

    /**
     * View.OnClickListener callbacks
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        // Each click is first passed to VdsAgent and then handled by view id.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.backIv:
                finish();
                overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                break;
            case R.id.iv_fullscreen_back:
                nofull();
                break;
            case R.id.iv_fullscreen:
                if (isfull) {
                    nofull();
                } else {
                    // 设置全屏
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    RelativeLayout.LayoutParams fullParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    mFl.setLayoutParams(fullParams);
                    getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    serial_no_add_title_ryt.setVisibility(View.GONE);
                    relative_bottom.setVisibility(View.GONE);
                    LinearLayout.LayoutParams timelinelp = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, 0, 3);//通过重新设置view的宽高
                    relative_timeline.setLayoutParams(timelinelp);

                    iv_fullscreen.setBackgroundResource(R.drawable.playback_resize_icon);
                    isfull = true;
                }

                break;
            case R.id.iv_stop:
                // The button only restarts after the track has ended; tapping it during playback
                // does nothing.
                if (isfinish) {
                    mIsShown = true;

                    iv_stop.setBackgroundResource(R.drawable.playback_pause_icon);
                    startPreview();
                    isfinish = false;
                }

                break;
            case R.id.iv_delete:
                deletemp4();
                break;
            case R.id.iv_download:
                // The download URL is the task's only parameter, so load_video's loop runs once.
                new load_video().execute(downloadUrl);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves full screen, and only a second press closes the screen.
        if (isfull) {
            nofull();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        }
    }

    private void deletemp4() {
        // Asks for confirmation first. On confirm, the SDK removes videoclipinfo on a background
        // thread; a result code of 0 shows a toast, sets result 1 for the caller and closes the
        // screen. Any other code leaves the screen open.
        showIosChoiceDialog("删除这段视频", "取消", "确定", new DialogClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                super.onClick(v);
                new AsyncTask<Void, Void, DeleteClipsResult>() {

                    @Override
                    protected DeleteClipsResult doInBackground(Void... params) {
                        return Closeli.getInstance().removeTimelineClips(mCameraInfo, videoclipinfo);
                    }

                    @Override
                    protected void onPostExecute(DeleteClipsResult result) {
                        if (result.getCode() == 0) {
                            showToast("删除成功");
                            setResult(1);
                            finish();

                        }
                    }
                }.execute();

            }
        });
    }

    /**
     * Shows the spinner, cancels any pending request and asks for a new player. The callback is
     * posted at the front of the main queue so the player is installed before other queued work.
     * An exception during setup is printed and the spinner stays visible.
     */
    private void startPreview() {
        showBufferLoading();

        if (mGetVideoPlayerTask != null) {
            mGetVideoPlayerTask.cancel();
            mGetVideoPlayerTask = null;
        }
        mGetVideoPlayerTask = new LivePreviewVideoPlayer.GetVideoPlayerTask(this, new IVideoPlayer.IVideoPlayerCallback() { //初始化播放器
            @Override
            public void onGetPlayerInstance(final IVideoPlayer player) {
                mHandler.postAtFrontOfQueue(new Runnable() {
                    @Override
                    public void run() {
                        if (player != null) {
                            mVideoPlayer = player;
                            try {
                                mVideoPlayer.init();
                                // If the surface is not valid yet, surfaceCreated attaches it
                                // later.
                                if (mVideoView.getHolder().getSurface().isValid()) {
                                    mVideoPlayer.setSurface(mVideoView.getHolder());
                                }
                                if (timelineArr != null) {
                                    mVideoPlayer.setTimeline(getApplicationContext(), url, timelineArr);  //视频源
                                    mTimelineStartTime = timelineArr[1];
                                    startUpdateTime();
                                } else {
                                    Log.i("TAG", "开始播放" + url);
                                    // A plain URL drives the seek bar through UpdateProgressTask,
                                    // while a timeline drives the clock through UpdateTimeTask.
                                    mVideoPlayer.setUrl(getApplicationContext(), url);//装入视频连接
                                    startUpdateProgress();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
        mGetVideoPlayerTask.start();

    }

    private void startUpdateProgress() {
        // Posted to the main thread, and any running poller is stopped first, so only one
        // UpdateProgressTask runs at a time.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                stopUpdateProgress();
                mUpdateProgressTask = new UpdateProgressTask();
                mUpdateProgressTask.execute();
            }
        });
    }

    /**
     * Teardown order: reset the timeline start, stop both pollers, cancel the pending request,
     * then close and null the player. Nulling the player also ends any poll loop at its next
     * check.
     */
    private void stopPreview() {
        mTimelineStartTime = 0;
        stopUpdateTime();
        stopUpdateProgress();
        if (mGetVideoPlayerTask != null) {
            mGetVideoPlayerTask.cancel();
            mGetVideoPlayerTask = null;
        }
        if (mVideoPlayer != null) {
            mVideoPlayer.close();
            mVideoPlayer = null;
        }
        if (mBufWrapper != null) {
            mBufWrapper.close(false);
            mBufWrapper.startSDCardPlayback(false);
            mBufWrapper = null;
        }
    }

    private void stopUpdateProgress() {
        if (mUpdateProgressTask != null) {
            mUpdateProgressTask.cancel(true);
            mUpdateProgressTask = null;
        }
    }

    /**
     * Every 100 ms it reads the player's position and duration in milliseconds and shows them as
     * text and as seek-bar progress. It ends when it is cancelled or the player is gone.
     */
    private class UpdateProgressTask extends AsyncTask<Void, Integer, Void> {
        private final int HourInMils = (1000 * 60 * 60);
        private final int MinInMils = (1000 * 60);
        private final int SecInMils = 1000;

        private StringBuilder mBuilder;
        private Formatter mFormatter;

        @Override
        protected void onPreExecute() {
            mBuilder = new StringBuilder();
            mFormatter = new Formatter(mBuilder);
        }

        @Override
        protected Void doInBackground(Void... params) {
            IVideoPlayer player;
            // The field is copied to a local once per pass, so both calls use the same player even
            // if stopPreview clears the field meanwhile.
            while (!isCancelled() && (player = mVideoPlayer) != null) {
                publishProgress(
                        player.getCurrentPosition(),
                        player.getDuration()
                );
                SystemClock.sleep(100);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (values != null && values.length >= 2) {
                int current = values[0];
                int duration = values[1];
                tv_time.setText(formatTime(current));
                tv_alltime.setText(formatTime(duration));
                // No duration, a negative position or a position at or past the end resets the bar
                // to 0. Otherwise, with max 100, position 30000 and duration 120000 the progress
                // is 25.
                if (duration <= 0 || current < 0 || current >= duration) {
                    seekbar.setProgress(0);
                } else {
                    seekbar.setProgress(seekbar.getMax() * current / duration);
                }
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {

        }

        @Override
        protected void onCancelled() {
        }

        /**
         * Converts milliseconds to space-padded fields; values of 0 or less show "--:--". For
         * example 3725000 gives 1 h, 2 min and 5 s, which prints as " 1: 2: 5".
         */
        private String formatTime(int time) {
            String str = "--:--";

            if (time <= 0) {
                return str;
            }

            int hours = time / HourInMils;
            int minutes = (time - HourInMils * hours) / MinInMils;
            int second = (time - HourInMils * hours - MinInMils * minutes) / SecInMils;

            // The Formatter writes into mBuilder, so clearing it keeps each result from being
            // appended to the previous one.
            mBuilder.setLength(0);

            if (hours > 0) {
                str = mFormatter.format("%2d:%2d:%2d", hours, minutes, second).toString();
            } else {
                str = mFormatter.format("%2d:%2d", minutes, second).toString();
            }

            return str;
        }
    }

    private void startUpdateTime() {
        // Same pattern as startUpdateProgress: runs on the main thread and replaces any running
        // UpdateTimeTask.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                stopUpdateTime();
                mUpdateTimeTask = new UpdateTimeTask();
                mUpdateTimeTask.execute();
            }
        });
    }

    private void stopUpdateTime() {
        if (mUpdateTimeTask != null) {
            mUpdateTimeTask.cancel(true);
            mUpdateTimeTask = null;
        }
    }

    /**
     * Parses epoch milliseconds from text and formats them as yyyy-MM-dd HH:mm:ss in the default
     * time zone. Text that is not a number throws NumberFormatException.
     */
    public static String getStrTime(String cc_time) {
        String re_StrTime = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long lcc_time = Long.valueOf(cc_time);
        re_StrTime = sdf.format(new Date(lcc_time));
        return re_StrTime;

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Unregisters the camera message listener before the activity is destroyed.
        P2pManager.getInstance().removeMessageListener(mCameraMessageListener);
        super.onDestroy();
    }


    /**
     * Once per second it computes the camera clock in the camera's time zone and publishes only
     * positive values. The loop stops like UpdateProgressTask's.
     */
    private class UpdateTimeTask extends AsyncTask<Void, Long, Void> {
        private DateFormat mDateFormat;
        private SimpleDateFormat mTimeFormat;

        @Override
        protected void onPreExecute() {
            mDateFormat = SystemUtils.getDateFormat(getApplicationContext());
            mTimeFormat = SystemUtils.getTimeFormat();
            mTimeFormat.setTimeZone(mCameraInfo.getTimeZone(getApplicationContext()));
        }

        @Override
        protected Void doInBackground(Void... params) {

            IVideoPlayer player;
            while (!isCancelled() && (player = mVideoPlayer) != null) {
                long time;
                // With a timeline the clock is start plus position, so 1000000 plus 5000 gives
                // 1005000. Otherwise it uses the camera's real time from the player.
                if (mTimelineStartTime > 0) {
                    time = mTimelineStartTime + ((LivePreviewVideoPlayer)player).getCurrentPosition();
                } else {
                    time = ((LivePreviewVideoPlayer)player).getCameraRealTime();
                }
                if (time > 0) {
                    publishProgress(time);
                }
                SystemClock.sleep(1000);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            if (values != null && values.length > 0) {
                long curMills = values[0];
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {

        }

        @Override
        protected void onCancelled() {

        }
    }

    /**
     * Each callback acts only when the event's srcId matches this camera, ignoring case, and does
     * its work on the main thread through mHandler.
     */
    private OnCameraMessageListener mCameraMessageListener = new OnCameraMessageListener() {
        @Override
        public void onCameraOnline(String srcId) {
            if (mCameraInfo.getSrcId().equalsIgnoreCase(srcId)) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        }

        @Override
        public void onCameraOffline(String srcId) {
            if (mCameraInfo.getSrcId().equalsIgnoreCase(srcId)) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }

        @Override
        public void onCameraMessage(MessageType type, Object message) {
            // Only CameraMessage events that carry a CameraMessageInfo are cast.
            if (type == MessageType.CameraMessage && CameraMessageInfo.class.isInstance(message)) {
                final CameraMessageInfo cameraMessageInfo = (CameraMessageInfo) message;
            }
        }
    };

    /**
     * Downloads each URL parameter into a "WoHome" folder under external storage as filename plus
     * ".mp4". A progress dialog shows during the download, then a success or failure alert.
     */
    class load_video extends AsyncTask<String, Integer, Void> {
        private boolean mFailed = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("下载中");
        }

        @Override
        protected Void doInBackground(String... params) {
            for (int i = 0; i < params.length; i++)
            {
                try {
                    URL url = new URL(params[i]);
                    // After connecting, the bytes are read from a separate stream opened with
                    // url.openStream, buffered in 8 KB chunks.
                    URLConnection conection = url.openConnection();
                    conection.connect();
                    InputStream input = new BufferedInputStream(url.openStream(), 8192);
                    File f = new File(Environment.getExternalStorageDirectory() + "/WoHome");
                    if (!f.isDirectory()) {
                        f.mkdirs();
                    }
                    File outFile = new File(f, filename + ".mp4");
                    // The output must resolve inside the folder; a name such as "../x" resolves
                    // outside, so it throws IOException and the download is marked failed.
                    if (!outFile.getCanonicalPath().startsWith(f.getCanonicalPath() + File.separator)) {
                        input.close();
                        throw new IOException("Invalid file name: " + filename);
                    }
                    try {
                        OutputStream output = new FileOutputStream(outFile);
                        try {
                            byte data[] = new byte[1024];
                            int count;

                            // Copies 1 KB at a time until read returns -1 at the end of the
                            // stream.
                            while ((count = input.read(data)) != -1) {
                                output.write(data, 0, count);
                            }

                            output.flush();
                        } finally {
                            output.close();
                        }
                    } finally {
                        input.close();
                    }
                } catch (Exception e) {
                    // An exception ends this URL's download, is logged and marks the download as failed.
                    mFailed = true;
                    Log.i("TAG", String.valueOf(e.getMessage()));
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // One failed URL is enough to show the failure alert; the progress dialog is hidden
            // after either alert.
            if (mFailed) {
                showIosAlertDialog("下载失败", "OK");
            } else {
                showIosAlertDialog("下载成功", "OK");
            }
            hideProgressDialog();
        }
    }


}
