/*
 * Wraps a native camera player for live and recorded playback, and hands out instances one at a
 * time through a single shared permit. GetVideoPlayerTask waits on its own thread for the permit,
 * builds a player with optional MP4 mux settings and passes it to the caller's callback. setUrl or
 * setTimeline then creates a native player, wires the listeners and prepares it asynchronously;
 * any earlier native player is released in the background. Native events from the current native
 * player are turned into status codes and IPlaybackCallback calls, and start and pause move the
 * status between prepared, playing and paused. close gives the native player and both proxies to
 * CloseVideoPlayerTask, which releases them on its own thread and then returns the permit.
 */
package com.v2.clsdk.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.arcsoft.MediaPlayer.ArcMediaPlayer;
import com.arcsoft.MediaPlayer.CameraPlayer;
import com.v2.clsdk.Log;
import com.v2.clsdk.fullrelay.FullRelayProxy;
import com.v2.clsdk.fullrelay.Mp4MuxProxy;
import com.v2.clsdk.utils.DeviceUtils;
import com.v2.clsdk.utils.PathUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class LivePreviewVideoPlayer implements IVideoPlayer {

    /**
     * 截屏状态: 成功
     */
    public static final int CAPTUREFRAME_SUCCESS = 0;

    /**
     * 截屏状态: 错误
     */
    public static final int CAPTUREFRAME_ERROR = 1;

    /**
     * 截屏状态: 手机空间不足
     */
    public static final int CAPTUREFRAME_NO_SPACE = 2;

    /**
     * 截屏状态: 创建目录失败
     */
    public static final int CAPTUREFRAME_CREATE_FLODER_FAILED = 3;

    /**
     * 截屏状态: 解码器没有数据
     */
    public static final int CAPTUREFRAME_NO_VIDEO = 4;

    private static final String TAG = "LIVEPREVIEWVIDEOPLAYER";

    static {
        // Every load sits in one try, so loading stops at the first failure. Runtime exceptions
        // and UnsatisfiedLinkError, which is an Error and not an Exception, are only logged, so
        // the class still initializes.
        try {
            System.loadLibrary("mv3_platform");
            System.loadLibrary("mv3_common");
            System.loadLibrary("crypto.so");
            System.loadLibrary("gnustl_shared");
            System.loadLibrary("protobuf");
            System.loadLibrary("ssl.so");
            System.loadLibrary("audiobuffer");
            System.loadLibrary("tcpbuffer");
            System.loadLibrary("mv3_sourceparser");
            System.loadLibrary("mv3_mpplat");
            System.loadLibrary("mv3_playerbase");
            System.loadLibrary("mv3_rtplayer");

            // The JNI bridge is picked by platform level: 24 and above loads the 7.0 bridge with
            // its extra system libraries, 14 to 23 loads the 4.0 bridge, and lower levels load the
            // plain one. For example, level 21 takes the middle branch.
            if (DeviceUtils.getSdkVersion() >= 24) {
                System.loadLibrary("c++");
                System.loadLibrary("cutils");
                System.loadLibrary("base");
                System.loadLibrary("unwind");
                System.loadLibrary("backtrace");
                System.loadLibrary("utils");
                System.loadLibrary("mv3_jni_7.0");
            } else if (DeviceUtils.getSdkVersion() >= 14) {
                System.loadLibrary("mv3_playerutils");
                System.loadLibrary("mv3_jni_4.0");
            } else {
                System.loadLibrary("mv3_jni");
            }

            Log.d(TAG, "Player version: " + ArcMediaPlayer.getVersion());
        } catch (Exception e) {
            Log.info(TAG, e, "load libs for live preview player error");
        } catch (UnsatisfiedLinkError e) {
            Log.w(TAG, "load libs for live preview player error: " + e.getMessage());
        }
    }

    /**
     * Read only when a source is set: true adds the render config before prepareAsync. A change
     * therefore affects the next source, not the current player.
     */
    private boolean mUseOpenGlRender = true;
    /**
     * False from each new source until the prepared callback. Completion events are dropped while
     * it is false, and close clears it.
     */
    private boolean mIsInitialized = false;
    /**
     * Display width, which getVideoWidthAndHeight may stretch from the decoded width by the aspect
     * code. It is 0 after init or a new source until a size callback arrives.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * The current native player, replaced on every new source and nulled by close. Listeners
     * compare the reporting player to this field, so events from a player being released in the
     * background are ignored.
     */
    private CameraPlayer mMediaPlayer;
    /**
     * Kept so that each new native player is attached to the last surface given, even one set
     * before any source.
     */
    private SurfaceHolder holder;
    /**
     * Set from outside. close passes it to the close task, which uninits it; replacing the player
     * on a new source leaves it running.
     */
    private FullRelayProxy mFullRelayProxy;

    /**
     * 当前视频是否使用直播模式.
     */
    private boolean mLiveMode = true;

    /**
     * Created lazily on the first source with a mux path and reused for later sources. close hands
     * it to the close task for uninit and nulls it, so the next source creates a fresh one.
     */
    private Mp4MuxProxy mMp4MuxProxy;
    private String mMuxSavePath;
    private int mAudioType;
    /**
     * Raw width and height from the latest size callback, before any aspect stretch. Both are
     * reset to 0 on each new source.
     */
    private int[] mOriginalSize = new int[2];
    /**
     * One permit is shared by every instance. A GetVideoPlayerTask takes it before handing out a
     * player, and a CloseVideoPlayerTask built with stickRC true gives it back, after the
     * native player is released; a task cancelled after taking it gives it back at once. So at
     * most one player obtained through these tasks is alive at a time.
     */
    private static ResourceCounter rsPlayerCounter = new ResourceCounter(1);

    /**
     * Makes one instance return at most one permit: the first close with a live player passes true
     * to the close task, and every later close passes false.
     */
    private boolean mPermitReturned = false;

    /**
     * Status code read by start, pause and isRendering. It rests at 8 after construction, init,
     * close and any error report; it is 2 while preparing, 3 once prepared, 4 after start, 5 once
     * rendering begins and 7 while paused. Codes 0 and 1 last only as long as the callback loops
     * that report an error or a close.
     */
    private int playerStatus = 8;

    /**
     * Volumes are remembered so that each new native player gets them before prepareAsync.
     */
    private float leftVolume = 1.0f;

    private float rightVolume = 1.0f;

    /**
     * Listeners told of every event. The constructor adds its argument without the duplicate check
     * that addCallback makes.
     */
    private List<IPlaybackCallback> callbackList = new ArrayList<IPlaybackCallback>();

    /**
     * Read at source time and passed to setHardwareMode; changing it does not affect the current
     * player.
     */
    private boolean mSupportHwDecode = false;

    /**
     * The counter object itself is the lock and the monitor for wait and notifyAll. The boxed
     * value is replaced on each ++ or --, which does not matter because nothing synchronizes on
     * value.
     */
    private static class ResourceCounter {

        private Integer value = 1;

        public ResourceCounter(int value) {
            this.value = value;
        }
    }

    /**
     * Declare the GetVideoPlayerTask
     */
    public static class GetVideoPlayerTask {

        private static final String TAG = "GetVideoPlayerTask";

        /**
         * Read and written only under the rsPlayerCounter lock, so dojob and cancel see the same
         * value across threads.
         */
        private boolean cancel = false;
        private int audioType = -1;
        private String muxPath = null;
        private IPlaybackCallback playbackCallback;
        private IVideoPlayerCallback videoPlayerCallback;

        /**
         * With audioType -1 and no mux path, the player built by this task does not record to MP4.
         */
        public GetVideoPlayerTask(IPlaybackCallback playbackCallback, IVideoPlayerCallback videoPlayerCallback) {
            this.audioType = -1;
            this.muxPath = null;
            this.playbackCallback = playbackCallback;
            this.videoPlayerCallback = videoPlayerCallback;
        }


        /**
         * A non-empty muxPath makes every source set on the resulting player start an MP4 mux at
         * that path, using audioType.
         */
        public GetVideoPlayerTask(int audioType, String muxPath, IPlaybackCallback playbackCallback,
                                  IVideoPlayerCallback videoPlayerCallback) {
            this.audioType = audioType;
            this.muxPath = muxPath;
            this.playbackCallback = playbackCallback;
            this.videoPlayerCallback = videoPlayerCallback;
        }

        /**
         * Runs on GetVideoPlayerThread. It takes a permit, or blocks until one is returned or the
         * task is cancelled, and then builds the player.
         */
        private void dojob() {
            boolean dispatch = false;

            // Loops because wait can return on any notifyAll, including one whose returned permit
            // another waiter already took, so the counter is checked again on each pass. An
            // interrupt is printed and the loop waits again.
            for (; ; ) {
                synchronized (rsPlayerCounter) {
                    if (cancel) {
                        break;
                    }

                    Log.d(TAG, "current player counter: " + String.valueOf(rsPlayerCounter.value));
                    // For example, with the one permit taken, value is 0, so this task waits. A
                    // close task raises the value to 1 and wakes it, and the next pass takes it
                    // back to 0.
                    if (rsPlayerCounter.value <= 0) {
                        try {
                            Log.d(TAG, "wait start");
                            rsPlayerCounter.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        Log.d(TAG, "wait end");
                    } else {
                        rsPlayerCounter.value--;
                        Log.d(TAG, "dispatch success, left" + rsPlayerCounter.value);
                        dispatch = true;
                        break;
                    }
                }
            }

            // cancel can be set by another thread between releasing the loop's lock and taking
            // this one, so it is checked again here. A permit that was taken but is no longer
            // wanted is put back and the waiters are woken.
            synchronized (rsPlayerCounter) {
                if (!cancel && dispatch) {
                    Log.d(TAG, "GetVideoPlayerTask start");
                    LivePreviewVideoPlayer videoPlayer = new LivePreviewVideoPlayer(playbackCallback);
                    videoPlayer.mAudioType = audioType;
                    videoPlayer.mMuxSavePath = muxPath;
                    Log.d(TAG, "GetVideoPlayerTask end, invoke callback, player = " + videoPlayer);
                    // The callback runs on GetVideoPlayerThread while the counter lock is held, so
                    // cancel and a close task's permit return block until it returns.
                    videoPlayerCallback.onGetPlayerInstance(videoPlayer);
                } else {
                    if (dispatch) {
                        rsPlayerCounter.value++;
                        rsPlayerCounter.notifyAll();
                    }
                    Log.d(TAG, String.format("GetVideoPlayerTask end, cancel=[%s], dispatch=[%s]", cancel, dispatch));
                }
            }
        }

        /**
         * Cancel the get video player task execution
         */
        public void cancel() {
            // The flag is set and all waiters are woken under the same lock. A task that sees cancel
            // leaves its loop without taking a permit.
            synchronized (rsPlayerCounter) {
                cancel = true;
                rsPlayerCounter.notifyAll();
            }

            Log.d(TAG, "GetVideoPlayerTask user canceled the process");
        }

        /**
         * Start the GetVideoPlayerTask, it will
         * dispatch a empty VideoPlayer to the invoker
         * after all previous CloseVideoPlayerTasks
         * are done
         */
        public void start() {
            // Each call starts its own thread; the caller receives the player only through
            // videoPlayerCallback.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    dojob();
                }
            }, "GetVideoPlayerThread").start();
        }
    }

    /**
     * Building a player directly skips the permit wait. The callback is added without a duplicate
     * check.
     */
    public LivePreviewVideoPlayer(IPlaybackCallback callback) {
        callbackList.add(callback);
    }

    /**
     * A background class which can close the video player
     * thread safely
     */
    private static class CloseVideoPlayerTask {

        private static final String TAG = "CloseVideoPlayerTask";

        private final CameraPlayer mPlayer;
        private final Mp4MuxProxy mMuxProxy;
        private FullRelayProxy mFullRelayProxy;
        /**
         * True only for the close that returns this instance's permit; replacement closes during a
         * new source pass false.
         */
        private final boolean mStickRC;

        public CloseVideoPlayerTask(CameraPlayer player, FullRelayProxy relayProxy, Mp4MuxProxy muxProxy,
                                    boolean stickRC) {
            this.mPlayer = player;
            this.mFullRelayProxy = relayProxy;
            this.mMuxProxy = muxProxy;
            this.mStickRC = stickRC;
        }

        /**
         * The native player is stopped, reset and released before the proxies are uninitialized,
         * and the permit comes last. A waiting GetVideoPlayerTask therefore proceeds only after
         * all of this has finished.
         */
        private void dojob() {
            Log.d(TAG, String.format("CloseVideoPlayerTask start, CameraPlayer=[%s]", mPlayer));
            mPlayer.stop();
            Log.d(TAG, "player stop");
            mPlayer.reset();
            Log.d(TAG, "player reset");
            mPlayer.release();
            Log.d(TAG, "player release");

            // Null when the task was made to replace a player on a new source, which leaves the
            // relay and mux proxies running for the new player.
            if (mFullRelayProxy != null) {
                Log.d(TAG, "uinit full relay");
                mFullRelayProxy.uninit();
                mFullRelayProxy = null;
            }

            if (mMuxProxy != null) {
                mMuxProxy.uninit();
            }

            if (mStickRC) {
                synchronized (rsPlayerCounter) {
                    rsPlayerCounter.value++;
                    rsPlayerCounter.notifyAll();
                }
            }

            Log.d(TAG, "CloseVideoPlayerTask end");
        }

        /**
         * Close the video player in the background thread
         */
        protected void start() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    dojob();
                }
            }, "StopVideoPlayThread").start();
        }
    }

    /**
     * Defaults to code 1, the same value as CAPTUREFRAME_ERROR, with an empty path.
     */
    static class CaptureResult {

        private int code = 1;
        private String path;

        public CaptureResult() {
            this(1, "");
        }

        public CaptureResult(int code) {
            this(code, "");
        }

        public CaptureResult(int code, String path) {
            this.code = code;
            this.path = path;
        }

        public int getCode() {
            return code;
        }

        public String getSavedPath() {
            return path;
        }
    }

    /**
     * Sets a live or recorded URL source. It returns true once prepareAsync is issued, and
     * preparation finishes later in preparedlistener. On any exception it reports status 0 with
     * code 1, returns the status to 8 and returns false, which setUrl ignores.
     */
    private boolean setDataSourceAsync(Context context, String url) {
        // Only these two prefixes count as live. For example, a URL starting "rtpliveview" makes
        // pause throw, while any other URL allows pause.
        mLiveMode = url.startsWith("tcpliveview") || url.startsWith("rtpliveview");

        String playUrl = url;
        // A non-empty mux path sets up the MP4 muxer before the player exists and passes its
        // handle in the URL, e.g. "...;muxhandle=3". The proxy is created once and reused by later
        // sources until close.
        if (!TextUtils.isEmpty(mMuxSavePath)) {
            initMp4Mux();
            long muxhandle = mMp4MuxProxy.prepareForRecord(mAudioType, mMuxSavePath);
            playUrl += ";muxhandle=" + muxhandle;
        }

        Log.d(TAG, "setDataSourceAsync start: " + playUrl);
        Log.d(TAG, "setDataSourceAsync save path: " + mMuxSavePath);

        // Status and sizes are reset before the player is built, so a failure below still leaves
        // the sizes at 0.
        playerStatus = 2;
        mIsInitialized = false;

        mVideoWidth = mVideoHeight = 0;
        mOriginalSize[0] = mOriginalSize[1] = 0;

        try {
            // The old native player is released on StopVideoPlayThread with stickRC false. No
            // permit is returned, and the relay and mux proxies stay with this instance.
            if (mMediaPlayer != null) {
                new CloseVideoPlayerTask(mMediaPlayer, null, null, false).start();
            }
            mMediaPlayer = new CameraPlayer();
            // Needs mMediaPlayer already assigned, since enableLog calls it directly.
            enableLog();

            mMediaPlayer.setConfigFile(context, PathUtils.getFilesDir() + "MV3Plugin.ini");
            mMediaPlayer.setBenchmark(2);
            mMediaPlayer.reset();
            // 直接创建一个15的显示率
            mMediaPlayer.setDisplayRate(15);
            // 注册播放器buffering监听器
            mMediaPlayer.setOnBufferingUpdateListener(bufferingListener);
            // 注册当前track播放完成监听器
            mMediaPlayer.setOnCompletionListener(completedlistener);
            // 注册播放器错误监听器
            mMediaPlayer.setOnErrorListener(errorListener);
            // 注册播放器消息监听器
            mMediaPlayer.setOnInfoListener(infoListener);
            mMediaPlayer.setOnMessageListener(messageListener);
            // 注册播放器准备完毕的监听器
            mMediaPlayer.setOnPreparedListener(preparedlistener);
            // 注册视频尺寸改变监听器
            mMediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);

            // The surface may still be null here; setSurface attaches it to this player later.
            mMediaPlayer.setDataSource(playUrl);
            mMediaPlayer.setDisplay(holder);
            // 设置声音类型（音乐）
            mMediaPlayer.setAudioStreamType(3);
            mMediaPlayer.setVolume(leftVolume, rightVolume);
            // 播放时，屏幕常亮
            mMediaPlayer.setScreenOnWhilePlaying(true);
            // 设置是否硬件解码
            mMediaPlayer.setHardwareMode(mSupportHwDecode);

            // Needs both a buffer and a non-zero length from setYUVBuffer. The mount type goes in
            // before prepareAsync, and the buffer itself after it.
            if (mYUVBuffer != null && mYUVBufferLen != 0) {
                Log.d(TAG, "setFEDewarpMountType");
                mMediaPlayer.setFEDewarpMountType(7L, 101L);
            }
            if (mUseOpenGlRender) {
                mMediaPlayer.setConfig(150994978, 1);
            }
            // Returns without waiting; the listeners registered above report prepared, size, info
            // and errors later.
            mMediaPlayer.prepareAsync();
            // Listeners hear status 2 only after prepareAsync has been issued.
            for (IPlaybackCallback callback : callbackList) {
                callback.onPlayerStatusChanged(LivePreviewVideoPlayer.this, playerStatus);
            }
            if (mYUVBuffer != null && mYUVBufferLen != 0) {
                Log.d(TAG, String.format("Set yuv buffer, mMediaPlayer=[%s]", mMediaPlayer));
                mMediaPlayer.setFEYUVBuffer(mYUVBuffer, mYUVBufferLen, 0);
            }

            Log.d(TAG, "setDataSourceAsync end");
            return true;
        } catch (Exception e) {
            Log.info(TAG, e, "setDataSourceAsync occur unexpected exception");

            playerStatus = 0;
            for (IPlaybackCallback callback : callbackList) {
                callback.onPlayerStatusChanged(LivePreviewVideoPlayer.this, playerStatus, 1);
            }
            playerStatus = 8;
            return false;
        }
    }

    /**
     * Creates and inits the proxy only once; later calls reuse it until close nulls it.
     */
    private void initMp4Mux() {
        if (mMp4MuxProxy == null) {
            mMp4MuxProxy = new Mp4MuxProxy();
            mMp4MuxProxy.init();
        }
    }

    /**
     * Same steps as the URL variant, plus the timeline list. The mode is never live here, so pause
     * is allowed.
     */
    private boolean setDataSourceAsync(Context context, long[] timeline, String url) {
        mLiveMode = false; // 时间轴播放不是直播模式
        String playUrl = url;
        if (!TextUtils.isEmpty(mMuxSavePath)) {
            initMp4Mux();
            long muxhandle = mMp4MuxProxy.prepareForRecord(mAudioType, mMuxSavePath);
            playUrl += ";muxhandle=" + muxhandle;
        }

        Log.d(TAG, String.format("setDataSourceAsync with timeline start: path=[%s], timeline=[%s]", playUrl,
                formatTimeline(timeline)));
        playerStatus = 2;
        mIsInitialized = false;

        mVideoWidth = mVideoHeight = 0;
        mOriginalSize[0] = mOriginalSize[1] = 0;

        try {
            if (mMediaPlayer != null) {
                new CloseVideoPlayerTask(mMediaPlayer, null, null, false).start();
            }
            mMediaPlayer = new CameraPlayer();

            enableLog();

            mMediaPlayer.setConfigFile(context, PathUtils.getFilesDir() + "MV3Plugin.ini");
            mMediaPlayer.setBenchmark(2);
            mMediaPlayer.reset();
            // 直接创建一个15的显示率
            mMediaPlayer.setDisplayRate(15);
            // 注册播放器buffering监听器
            mMediaPlayer.setOnBufferingUpdateListener(bufferingListener);
            // 注册当前track播放完成监听器
            mMediaPlayer.setOnCompletionListener(completedlistener);
            // 注册播放器错误监听器
            mMediaPlayer.setOnErrorListener(errorListener);
            // 注册播放器消息监听器
            mMediaPlayer.setOnInfoListener(infoListener);
            // 注册播放器消息监听器
            mMediaPlayer.setOnMessageListener(messageListener);
            // 注册播放器准备完毕的监听器
            mMediaPlayer.setOnPreparedListener(preparedlistener);
            // 注册视频尺寸改变监听器
            mMediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);

            // The timeline goes to the player before setDataSource.
            mMediaPlayer.setTimelineList(timeline);
            mMediaPlayer.setDataSource(playUrl);
            mMediaPlayer.setDisplay(holder);
            // 设置声音类型（音乐）
            mMediaPlayer.setAudioStreamType(3);
            mMediaPlayer.setVolume(leftVolume, rightVolume);
            // 播放时，屏幕常亮
            mMediaPlayer.setScreenOnWhilePlaying(true);
            // 设置是否硬件解码
            mMediaPlayer.setHardwareMode(mSupportHwDecode);

            if (mYUVBuffer != null && mYUVBufferLen != 0) {
                Log.d(TAG, "setFEDewarpMountType on timeline");
                mMediaPlayer.setFEDewarpMountType(7L, 101L);
            }
            if (mUseOpenGlRender) {
                mMediaPlayer.setConfig(150994978, 1);
            }
            mMediaPlayer.prepareAsync();

            for (IPlaybackCallback callback : callbackList) {
                callback.onPlayerStatusChanged(LivePreviewVideoPlayer.this, playerStatus);
            }
            if (mYUVBuffer != null && mYUVBufferLen != 0) {
                Log.d(TAG, String.format("Set yuv buffer on timeline, mMediaPlayer=[%s]", mMediaPlayer));
                mMediaPlayer.setFEYUVBuffer(mYUVBuffer, mYUVBufferLen, 0);
            }

            Log.d(TAG, "setDataSourceAsync end");
            return true;
        } catch (Exception e) {
            Log.info(TAG, e, "setDataSourceAsync occur unexpected exception");
            playerStatus = 0;
            for (IPlaybackCallback callback : callbackList) {
                callback.onPlayerStatusChanged(LivePreviewVideoPlayer.this, playerStatus, 1);
            }
            playerStatus = 8;
            return false;
        }
    }

    /**
     * 根据SDK日志级别设置播放器日志级别.
     */
    private void enableLog() {
        // Only exactly 65535 and 255 raise the player level, to 2 and 1. Any other SDK level,
        // including values between them, gives 0.
        int subLevel = Log.getLogLevel();
        if (subLevel == 65535) {
            mMediaPlayer.setLogLevel(2);
            Log.d(TAG, "Set player log level to 2.");
        } else if (subLevel == 255) {
            mMediaPlayer.setLogLevel(1);
            Log.d(TAG, "Set player log level to 1.");
        } else {
            mMediaPlayer.setLogLevel(0);
            Log.d(TAG, "Set player log level to 0.");
        }
    }

    /**
     * Returns null, not an empty string, when SDK logging is off or the timeline is null or empty.
     * Otherwise it returns index=value pairs; for example, {100, 200} gives "0=100;1=200;".
     */
    private String formatTimeline(long[] timeline) {
        String timeinfo = null;
        if (Log.isSDKLogEnabled() && (timeline != null && timeline.length != 0)) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < timeline.length; i++) {
                sb.append(String.format("%s=%s;", i, timeline[i]));
            }

            timeinfo = sb.toString();
        }

        return timeinfo;
    }

    ArcMediaPlayer.OnCompletionListener completedlistener = new ArcMediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(ArcMediaPlayer mp) {
            // Drops events from a native player that has since been replaced or closed.
            if (mp != mMediaPlayer) {
                return;
            }

            Log.d(TAG, "OnCompletionListener");

            // A completion before the prepared callback, or after close, is not passed on.
            if (mMediaPlayer == null || !mIsInitialized) {
                return;
            }

            for (IPlaybackCallback callback : callbackList) {
                callback.onPlayerTrackEnd(LivePreviewVideoPlayer.this);
            }
        }
    };

    ArcMediaPlayer.OnPreparedListener preparedlistener = new ArcMediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(ArcMediaPlayer mp) {
            if (mp != mMediaPlayer) {
                return;
            }

            Log.d(TAG, "OnPreparedListener");
            // Marks the player ready so that start can succeed from status 3. Each callback hears
            // prepared and then buffering false.
            mIsInitialized = true;

            playerStatus = 3;

            for (IPlaybackCallback callback : callbackList) {
                callback.onPlayerPrepared(LivePreviewVideoPlayer.this);
                callback.onPlayerBuffering(LivePreviewVideoPlayer.this, false);
            }
        }
    };

    /**
     * Reads the decoded size, then stretches the width to the player's aspect code while keeping
     * the height. For height 720, code 1 gives 960, code 2 gives 1280, and code 3 gives 72000 /
     * 221 = 325 by integer division; other codes keep the decoded width.
     */
    private void getVideoWidthAndHeight(ArcMediaPlayer mp) {
        mVideoWidth = mp.getVideoWidth();
        mVideoHeight = mp.getVideoHeight();

        // Uses mMediaPlayer rather than mp; the callers have already checked that they are the
        // same object.
        int aspectRatio = mMediaPlayer.getAspectRatio();
        Log.d(TAG, String.format("Before resize video size, aspect=[%s], orgWidth=[%s], orgHeight=[%s]", aspectRatio,
                mVideoWidth, mVideoHeight));
        switch (aspectRatio) {
            case 1:
                mVideoWidth = mVideoHeight * 4 / 3;
                break;
            case 2:
                mVideoWidth = mVideoHeight * 16 / 9;
                break;
            case 3:
                mVideoWidth = mVideoHeight * 100 / 221;
                break;
            default:
                break;
        }
        Log.d(TAG, String.format("After resize video size, aspect=[%s], newWidth=[%s], newHeight=[%s]", aspectRatio,
                mVideoWidth, mVideoHeight));
    }

    /**
     * Makes two independent checks: the first matches the message code alone, the second the level
     * together with the code, so one message can fire callbacks from both. Error codes report
     * status 0 with the message as the code and then reset to 8. Returns true for the current
     * player and false for any other.
     */
    private boolean handleMessage(ArcMediaPlayer mp, int messsageinfo, int level) {
        Log.d(TAG, String.format("onMessageListener, messsageinfo: %s, level: %s", messsageinfo, level));
        if (mp != mMediaPlayer) {
            return false;
        }

        if (messsageinfo == 12897
                || messsageinfo == 12898
                || messsageinfo == -29) {
            playerStatus = 0;
            for (IPlaybackCallback callback : callbackList) {
                callback.onPlayerStatusChanged(LivePreviewVideoPlayer.this, playerStatus, messsageinfo);
            }
            playerStatus = 8;
        } else if (messsageinfo == 32780) {
            Log.d(TAG, "message listener p2p buffering start");
            for (IPlaybackCallback callback : callbackList) {
                callback.onPlayerBuffering(LivePreviewVideoPlayer.this, true);
            }
        } else if (messsageinfo == 32781) {
            Log.d(TAG, "message listener p2p buffering end");
            for (IPlaybackCallback callback : callbackList) {
                callback.onPlayerBuffering(LivePreviewVideoPlayer.this, false);
            }
        }

        if (level == 260) {
            if (messsageinfo == -22) {
                playerStatus = 0;
                for (IPlaybackCallback callback : callbackList) {
                    callback.onPlayerStatusChanged(LivePreviewVideoPlayer.this, playerStatus, messsageinfo);
                }
                playerStatus = 8;
            } else if (messsageinfo == -23) {
                Log.d(TAG, "message listener buffering start");
                for (IPlaybackCallback callback : callbackList) {
                    callback.onPlayerBuffering(LivePreviewVideoPlayer.this, true);
                }
            } else if (messsageinfo == -24) {
                Log.d(TAG, "message listener buffering end");
                for (IPlaybackCallback callback : callbackList) {
                    callback.onPlayerBuffering(LivePreviewVideoPlayer.this, false);
                }
            }
        } else if (level == 83886187) {
            if (messsageinfo == 1) {
                Log.d(TAG, "magic_zoom_on");
                for (IPlaybackCallback callback : callbackList) {
                    callback.onPlayerMagicZoomStatusChanged(true);
                }
            } else if (messsageinfo == 0) {
                Log.d(TAG, "magic_zoom_off");
                for (IPlaybackCallback callback : callbackList) {
                    callback.onPlayerMagicZoomStatusChanged(false);
                }
            }
        }
        return true;
    }

    ArcMediaPlayer.onMessageListener messageListener = new ArcMediaPlayer.onMessageListener() {

        @Override
        public boolean onMessage(ArcMediaPlayer mp, int messsageinfo, int level) {
            return handleMessage(mp, messsageinfo, level);
        }
    };

    ArcMediaPlayer.OnErrorListener errorListener = new ArcMediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(ArcMediaPlayer mp, int what, int extra) {
            if (mp != mMediaPlayer) {
                return false;
            }

            // Reports status 0 with what as the code, leaves the status at 8, and returns true to
            // mark the error handled.
            Log.d(TAG, String.format("OnErrorListener, Error: %s, extra: %s", what, extra));
            playerStatus = 0;
            for (IPlaybackCallback callback : callbackList) {
                callback.onPlayerStatusChanged(LivePreviewVideoPlayer.this, playerStatus, what);
            }
            playerStatus = 8;
            return true;
        }
    };

    ArcMediaPlayer.OnInfoListener infoListener = new ArcMediaPlayer.OnInfoListener() {

        @Override
        public boolean onInfo(ArcMediaPlayer mp, int what, int extra) {
            return handleInfo(mp, what, extra);
        }
    };

    /**
     * Maps 701 and 702 to buffering on and off, and 900 to rendering, which sets status 5. It
     * always returns false, even for handled codes.
     */
    private boolean handleInfo(ArcMediaPlayer mp, int what, int extra) {
        if (mp != mMediaPlayer) {
            return false;
        }

        if (what == 701) {
            Log.d(TAG, "info listener buffering start");
            for (IPlaybackCallback callback : callbackList) {
                callback.onPlayerBuffering(LivePreviewVideoPlayer.this, true);
            }
        } else if (what == 702) {
            Log.d(TAG, "info listener buffering end");
            for (IPlaybackCallback callback : callbackList) {
                callback.onPlayerBuffering(LivePreviewVideoPlayer.this, false);
            }
        } else if (what == 900) {
            Log.d(TAG, "OnInfoListener: MEDIA_INFO_RENDERING_START");
            playerStatus = 5;
            for (IPlaybackCallback callback : callbackList) {
                callback.onPlayerRendering(LivePreviewVideoPlayer.this, true);
            }
        }
        return false;
    }

    ArcMediaPlayer.OnBufferingUpdateListener bufferingListener = new ArcMediaPlayer.OnBufferingUpdateListener() {

        @Override
        public void onBufferingUpdate(ArcMediaPlayer mp, int percent) {

        }
    };

    /**
     * Negative sizes are passed on raw and leave the stored display size untouched. Otherwise the
     * size is recomputed whenever the report differs from the stored display size. After a stretch
     * the two differ: for example, 1280x720 with code 1 stores 960x720, so the next 1280x720
     * report recomputes again.
     */
    private void handleVideoSizeChanged(ArcMediaPlayer mp, int width, int height) {
        if (mp != mMediaPlayer) {
            return;
        }

        Log.d(TAG, String.format("videoSizeListener org: width=[%s], height=[%s]", width, height));

        // The raw values are stored before any check, so even negative sizes are kept.
        mOriginalSize[0] = width;
        mOriginalSize[1] = height;

        if ((width < 0) || (height < 0)) {
            for (IPlaybackCallback callback : callbackList) {
                callback.onPlayerVideoSizeChanged(LivePreviewVideoPlayer.this, width, height);
            }
            return;
        }

        if (mVideoWidth != width || mVideoHeight != height) {
            Log.d(TAG, String.format("Video size not match the old width and height, width=[%s], height=[%s]",
                    mVideoWidth, mVideoHeight));
            getVideoWidthAndHeight(mp);
        }

        for (IPlaybackCallback callback : callbackList) {
            callback.onPlayerVideoSizeChanged(LivePreviewVideoPlayer.this, mVideoWidth, mVideoHeight);
        }
    }

    ArcMediaPlayer.OnVideoSizeChangedListener videoSizeListener = new ArcMediaPlayer.OnVideoSizeChangedListener() {

        @Override
        public void onVideoSizeChanged(ArcMediaPlayer mp, int width, int height) {
            handleVideoSizeChanged(mp, width, height);
        }
    };

    @Override
    public void init() {
        // Resets the status and display size only; the native player, callbacks and proxies stay
        // as they are.
        playerStatus = 8;
        mVideoWidth = 0;
        mVideoHeight = 0;
    }

    @Override
    public void setUrl(Context context, String url) {
        // The boolean result is dropped; failures show up as status 0 in the callbacks.
        setDataSourceAsync(context, url);
    }

    @Override
    public void setTimeline(Context context, String url, long[] timeline) {
        setDataSourceAsync(context, timeline, url);
    }

    @Override
    public void close() {
        Log.d(TAG, "Close player start");

        // Status 6 is held only while the player is handed off; callbacks never see it.
        playerStatus = 6;

        mIsInitialized = false;
        // With no native player nothing is handed to a close task, so no permit is returned and
        // the proxies are not uninitialized here.
        if (mMediaPlayer != null) {
            // The task takes ownership of the player and both proxies. These fields are cleared so
            // that a later source builds new ones.
            new CloseVideoPlayerTask(mMediaPlayer, mFullRelayProxy, mMp4MuxProxy, !mPermitReturned).start();
            mPermitReturned = true;
            mMediaPlayer = null;
            mFullRelayProxy = null;
            mMp4MuxProxy = null;
        }

        // Callbacks hear status 1, and the status goes back to 8 before close returns.
        playerStatus = 1;
        for (IPlaybackCallback callback : callbackList) {
            callback.onPlayerStatusChanged(LivePreviewVideoPlayer.this, playerStatus);
        }
        playerStatus = 8;

        Log.d(TAG, "Close player end");
    }

    @Override
    public void setSurface(SurfaceHolder holder) {
        // The holder is kept for players built by later sources.
        this.holder = holder;
        Log.d(TAG, "SetSurface, holder: " + holder + ", player: " + mMediaPlayer);
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void seekTo(int position) {
        // Throws rather than ignoring the call when no source has been set, or after close.
        if (mMediaPlayer == null) {
            throw new IllegalStateException("Player has not been initialized");
        }

        Log.d(TAG, "player seek to " + position);
        mMediaPlayer.seekTo(position);
    }

    @Override
    public int getDuration() {
        return mMediaPlayer != null ? mMediaPlayer.getDuration() : -1;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        // Stored even without a player, so the next source applies them.
        this.leftVolume = leftVolume;
        this.rightVolume = rightVolume;
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    @Override
    public void pause() {
        if (mMediaPlayer == null) {
            throw new IllegalStateException("Player has not been initialized");
        }

        // Live sources cannot pause; only timeline sources and non-live URLs reach the player's
        // pause.
        if (mLiveMode) {
            throw new IllegalStateException("Can not pause player in live video mode.");
        }

        // Pausing twice does nothing further and sends no second status callback.
        if (playerStatus != 7) {
            Log.d(TAG, "player paused.");
            mMediaPlayer.pause();
            playerStatus = 7;
            for (IPlaybackCallback callback : callbackList) {
                callback.onPlayerStatusChanged(LivePreviewVideoPlayer.this, playerStatus);
            }
        } else {
            Log.d(TAG, "player already paused.");
        }
    }

    @Override
    public boolean start() {
        // Succeeds only from status 3 or 7; from 2 (still preparing), 4 or 5 it logs and returns
        // false. After a rendering start the status is 5, so playback resumes only through pause
        // followed by start.
        if (mMediaPlayer != null
                && (playerStatus == 3 || playerStatus == 7)) {
            Log.d(TAG, "Start playing");
            mMediaPlayer.start();
            playerStatus = 4;
            for (IPlaybackCallback callback : callbackList) {
                callback.onPlayerStatusChanged(LivePreviewVideoPlayer.this, playerStatus);
            }
            return true;
        }

        Log.d(TAG, "Start playing: invalid player status: " + playerStatus);
        return false;
    }

    @Override
    public int getStatus() {
        return playerStatus;
    }

    @Override
    public boolean isRendering() {
        // True only while the status is 5. Pause and start overwrite it, so this reads false after
        // either until the next rendering-start info.
        return playerStatus == 5;
    }

    @Override
    public void removeCallback(IPlaybackCallback callback) {
        if (callbackList.contains(callback)) {
            callbackList.remove(callback);
        }
    }

    @Override
    public void addCallback(IPlaybackCallback callback) {
        // Duplicates, judged by equals, are ignored.
        if (!callbackList.contains(callback)) {
            callbackList.add(callback);
        }
    }

    @Override
    public void setExternalData(byte[] msg, int value) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setExternalData(msg, value);
        }
    }

    @Override
    public float getLeftVolume() {
        return leftVolume;
    }

    @Override
    public float getRightVolume() {
        return rightVolume;
    }

    @Override
    public long getAudioOutputPointer() {
        // Returns 0 with no player; otherwise the int the player writes into the array is widened
        // to long.
        long result = 0;
        if (mMediaPlayer != null) {
            int[] outputresult = new int[1];
            mMediaPlayer.getConfig(8388624, outputresult);
            result = outputresult[0];
        }
        return result;
    }

    public void setSupportHwDecode(boolean mSupportHwDecode) {
        this.mSupportHwDecode = mSupportHwDecode;
    }

    @Override
    public void setDisplayRect(int left, int top, int right, int buttom) {

    }

    @Override
    public int[] getAspectRatio() {
        // Returns {width, height} of the ratio for codes 1 to 3, and {0, 0} for other codes or
        // when no player exists.
        int[] result = new int[]{0, 0};
        if (mMediaPlayer != null) {
            int ratio = mMediaPlayer.getAspectRatio();
            Log.d(TAG, String.format("Video aspect: %s", ratio));
            switch (ratio) {
                case 1:
                    result[0] = 4;
                    result[1] = 3;
                    break;
                case 2:
                    result[0] = 16;
                    result[1] = 9;
                    break;
                case 3:
                    result[0] = 100;
                    result[1] = 221;
                    break;
                default:
                    result[0] = 0;
                    result[1] = 0;
                    break;
            }
        }
        return result;
    }

    public long getCameraRealTime() {
        // Returns -1 without a relay proxy. Over P2P the player's current position is added to the
        // relay's camera time; otherwise the relay time is used as is.
        long timestamp = -1;
        if (mFullRelayProxy != null) {
            if (mFullRelayProxy.isViaP2p()) {
                timestamp = mFullRelayProxy.getCameraRealTime() + getCurrentPosition();
            } else {
                timestamp = mFullRelayProxy.getCameraRealTime();
            }
        }
        return timestamp;
    }

    @Override
    public int getCurrentPosition() {
        return mMediaPlayer != null ? mMediaPlayer.getCurrentPosition() : -1;
    }

    @Override
    public int getResolutionHeight() {
        return mVideoHeight;
    }

    @Override
    public int getResolutionWidth() {
        return mVideoWidth;
    }

    public boolean hasP2pConnection() {
        return mMediaPlayer != null && mMediaPlayer.isP2PConnected();
    }

    private ByteBuffer mYUVBuffer;
    private int mYUVBufferLen = 0;

    @Override
    public void setYUVBuffer(ByteBuffer yuvBuffer, int dataLen) {
        // Only stored: it takes effect at the next source, and only if dataLen is non-zero.
        mYUVBuffer = yuvBuffer;
        mYUVBufferLen = dataLen;
    }

    @Override
    public Bitmap captureFrame() {
        // Returns null when no player exists or when the native capture throws.
        if (mMediaPlayer == null) {
            return null;
        }

        Bitmap bm = null;
        try {
            bm = this.mMediaPlayer.captureFrame(1);
        } catch (Exception e) {
            Log.info(TAG, e, "captureFrame unexpected exception");
            bm = null;
        }

        return bm;
    }

    // 上层可以设置OpenGL渲染方式；
    // 该开关需要在播放开始之前进行调用
    public void useOpenGL(boolean useOpenGl) {
        mUseOpenGlRender = useOpenGl;
    }

    /**
     * From here the instance owns the proxy, and close hands it to the close task for uninit.
     */
    public void setFullRelayProxy(FullRelayProxy fullRelayClient) {
        mFullRelayProxy = fullRelayClient;
    }

    /**
     * Null until a source with a mux path is set, and null again after close.
     */
    public Mp4MuxProxy getMuxProxy() {
        return mMp4MuxProxy;
    }

    /**
     * Swaps only when a player exists and the holder is a different object. With no player the new
     * holder is not stored, so setSurface is the call to use before a source.
     */
    public void updateSurface(SurfaceHolder holder, int w, int h) {
        Log.d(TAG, "SetSurface updateSurface , holder: " + this.holder + ", player: " + mMediaPlayer);
        if (mMediaPlayer != null) {
            if (this.holder != holder) {
                this.setSurface(holder);
            }
        }
    }

    /**
     * Updates the current player's timeline only when it has at least two entries; a null, empty
     * or single-entry array is ignored.
     */
    public void setTimeline(long[] timeline) {
        if (mMediaPlayer != null && (timeline != null && timeline.length > 1)) {
            Log.d(TAG, "TimelineInfo: " + formatTimeline(timeline));
            mMediaPlayer.setTimelineList(timeline);
        }
    }

}
