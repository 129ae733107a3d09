/*
 * Plays the live stream of one camera through the LCOpenSDK play window inherited from
 * MediaPlayFragment, and drives its sound, two-way talk, recording, snapshot, stream-quality,
 * fullscreen and horizontal-pan controls. onCreate reads the device id, name and style from the
 * arguments. onCreateView builds the views, sizes the video frame to 16:9 from the free screen
 * height, registers a pan listener with the host activity and looks up the channel UUID. The first
 * onResume fetches device info, whose reply starts playback; later resumes replay directly, and
 * onPause stops stream, talk and recording. SDK callbacks post their view work to mHander behind
 * isAdded checks, and the flags isPlaying, isOpenSound, isRecord and mOpenTalk keep sound, talk
 * and recording from overlapping.
 */
package com.unicom.wohome.device.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.os.Bundle;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lechange.opensdk.api.bean.BindDeviceInfo;
import com.lechange.opensdk.listener.LCOpenSDK_EventListener;
import com.lechange.opensdk.listener.LCOpenSDK_TalkerListener;
import com.lechange.opensdk.media.LCOpenSDK_Talk;
import com.unicom.wohome.App;
import com.unicom.wohome.R;
import com.unicom.wohome.device.bean.ChannelInfo;
import com.unicom.wohome.device.common.Business;
import com.unicom.wohome.device.common.MediaPlayHelper;
import com.unicom.wohome.device.common.ProgressDialog;
import com.unicom.wohome.util.DyUtils;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * One fragment instance serves one device id. It uses mPlayWin, mHander, mProgressDialog,
 * mReplayTip, mSurfaceParentView, listener and mOrientation, which are inherited because this
 * class does not declare them.
 */
public class VideoLechengFragment extends MediaPlayFragment implements View.OnClickListener {
    private static final String TAG = "MediaPlayOnlineFragment";
    private ChannelInfo channelInfo;
    /**
     * Filled by the loadDeviceInfo reply. Its ability string and first channel name feed abilitys
     * and channelName.
     */
    private BindDeviceInfo.ResponseData bindDeviceInfo;
    /**
     * Set by the loadChannelList reply and scanned once for the channel matching device_id.
     */
    private List<ChannelInfo> mChannelInfoList;

    private FrameLayout frame_bottom;
    private RelativeLayout relative_fullscreen;
    private RelativeLayout relative_bottommore;
    private RelativeLayout relative_bottom;
    private ImageView iv_fullscreen_video;
    private ImageView iv_fullscreen_voice;
    private ImageView iv_fullscreen_back;
    private ImageView backIv;
    private ImageView iv_fullscreen;
    private ImageView iv_speak;
    private ImageView iv_fullscreen_speak;
    private ImageView iv_voice;
    private ImageView iv_record;
    private RelativeLayout rl_top_bar;
    private ImageView iv_fullscreen_record;
    private ImageView iv_red;
    private RelativeLayout relative_time;

    private ImageView iv_more;
    private ImageView iv_delete;
    private ImageView iv_video;
    private ImageView iv_setting;
    private ImageView iv_playback;
    private ImageView iv_code;
    private TextView tv_video_time;
    private Handler stepTimeHandler;
    private ImageView iv_speaking;

    private TextView tv_title;
    private TextView tv_fullscreen_title;

    /**
     * Stream mode passed to playRtspReal. It starts at 1 with the smooth icon, and each iv_code
     * press while playing flips it: 1 becomes 0 with the HD icon, and 0 becomes 1.
     */
    private int bateMode = 1;

    //音频对讲
    private enum AudioTalkStatus {
        /**
         * talk_opening lasts from startTalk until onTalkResult reports code "4", which sets
         * talk_open. stopTalk always returns the state to talk_close.
         */
        talk_close, talk_opening, talk_open;
    }

    /**
     * Any value other than talk_close makes sound clicks fail with a toast, and makes onPlayBegan
     * leave audio alone.
     */
    private AudioTalkStatus mOpenTalk = AudioTalkStatus.talk_close;
    /**
     * Set true only right before begintime runs, so whenever it is true, stepTimeHandler and
     * mTicker exist.
     */
    private boolean isRecord = false;
    /**
     * Holds the user's sound choice. startTalk mutes the audio without clearing it, so stopTalk
     * can turn sound back on. stop does clear it.
     */
    private boolean isOpenSound = false;

    // 录制类型
    protected static final int RECORDER_TYPE_DAV = 3;
    protected static final int RECORDER_TYPE_MP4 = 4;

    //窗口类型
    protected static final int MediaMain = 0;
    protected static final int MediaAssist = 1;
    //PTZ opend default is false
    private boolean isPtzSupported = false;

    /**
     * True only after iv_fullscreen enters landscape. While it is true, the touch listener does
     * not pan.
     */
    private boolean isfull = false;

    /**
     * Passed as both the device id and the channel id to playRtspReal and playTalk, and forwarded
     * to the replay and settings screens.
     */
    String device_id = "";
    String device_name = "";
    String device_style;
    /**
     * Stays null until loadChannelList finds a match, so a settings press before that reply sends
     * a null UUID.
     */
    String mChannelUUID;
    /**
     * Lets only the first onResume fetch device info. Every later resume calls play directly.
     */
    private boolean isFirst = true;
    /**
     * Ability string of the device. Only its "AudioTalk" substring is checked.
     */
    private String abilitys = "";
    /**
     * Name of the first channel. capture and startRecord strip its hyphens in place before
     * building file paths.
     */
    private String channelName = "";
    private float downX;
    private float upX;
    /**
     * Last raw X that the pan logic consumed. ACTION_DOWN resets it, so each drag is measured from
     * the finger, not from a stale point.
     */
    private float currentX;
    private float downY;
    private float upY;
    private float currentY;
    /**
     * Screen width in pixels. video_width minus width is the farthest the frame may pan left.
     */
    int width;
    int video_height;
    int video_width;
    /**
     * Reusable buffer for view positions. Index 0 holds the x coordinate that the pan limits are
     * checked against.
     */
    int[] location = new int[2];

    private FrameLayout mFl;
    private int oldX;
    /**
     * Screen x of mFl's left edge, re-read on every move. It lies between -(video_width - width)
     * and 0 while panning.
     */
    private int newX;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        device_id = b.getString("RESID");
        device_name = b.getString("name");
        device_style = b.getString("device_style");
    }

    private int getStatusBarHeight() {
        Rect rect = new Rect();
        getActivity().getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(rect);
        return rect.top;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Fetches every channel through Business. The Handler is created on the main thread inside
     * onCreateView, so the reply is handled on the main thread.
     */
    private void loadChannelList() {
        Log.i("TAG", "初始化数据");
        Business.getInstance().getChannelList(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Business.RetObject retObject = (Business.RetObject) msg.obj;
                if (msg.what == 0) {
                    mChannelInfoList = (List<ChannelInfo>) retObject.resp;
                    // A successful reply with an empty or null list only shows a "no device"
                    // toast, and mChannelUUID stays null.
                    if (mChannelInfoList != null && mChannelInfoList.size() > 0) {
                        for (int i = 0; i < mChannelInfoList.size(); i++) {
                            // This is a substring match on the channel name, and later matches
                            // overwrite earlier ones, so the last channel whose name contains
                            // device_id supplies the UUID.
                            if (mChannelInfoList.get(i).getName().contains(device_id)) {
                                mChannelUUID = mChannelInfoList.get(i).getUuid();
                                Log.i("TAG", "mChannelUUID" + mChannelUUID);
                            }
                        }
                    } else {
                        Toast.makeText(getActivity(), "没有设备", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before onActivityCreated, so the play window exists by the time the listener is
        // attached to it there.
        View mView = inflater.inflate(R.layout.fragment_video_lecheng, container, false);
        mSurfaceParentView = (ViewGroup) mView.findViewById(R.id.live_window);
        mFl = (FrameLayout) mView.findViewById(R.id.video_layout);
        // Binds the SDK player to the video_layout container under window id MediaMain. play and
        // every other mPlayWin call depend on this binding, which onDestroyView releases.
        mPlayWin.initPlayWindow(getActivity(), (ViewGroup) mView.findViewById(R.id.video_layout), MediaMain);

        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        int barHeight = 50;
        Log.i("TAG", "高" + height + "---" + barHeight + DyUtils.dip2px(getContext(), 48));
        // Frame height is the screen height minus a fixed 50 px and 148 dp, and width follows at
        // 16:9. Example: for a 1920 px tall screen at density 3, 1920 - 50 - 444 = 1426 high and
        // 1426 * 16 / 9.0 = 2535 wide, which can exceed the screen width.
        video_height = height - barHeight - DyUtils.dip2px(getContext(), 148);
        video_width = (int) (video_height * 16 / (double) 9);
        FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(video_width, video_height);
        Log.i("TAG", video_height + "--------" + video_width);
        // mFl gets the computed size here. The portrait-restore paths in onClick and onBackPressed
        // apply the same size again.
        mFl.setLayoutParams(mLayoutParams);
        mProgressDialog = (ProgressDialog) mView.findViewById(R.id.live_play_load);
        mReplayTip = (TextView) mView.findViewById(R.id.live_play_pressed);
        backIv = (ImageView) mView.findViewById(R.id.backIv);
        iv_fullscreen = (ImageView) mView.findViewById(R.id.iv_fullscreen);
        rl_top_bar = (RelativeLayout) mView.findViewById(R.id.rl_top_bar);
        iv_fullscreen_back = (ImageView) mView.findViewById(R.id.iv_fullscreen_back);
        relative_fullscreen = (RelativeLayout) mView.findViewById(R.id.relative_fullscreen);
        frame_bottom = (FrameLayout) mView.findViewById(R.id.frame_bottom);
        relative_bottom = (RelativeLayout) mView.findViewById(R.id.relative_bottom);

        iv_record = (ImageView) mView.findViewById(R.id.iv_record);
        iv_video = (ImageView) mView.findViewById(R.id.iv_video);
        iv_speak = (ImageView) mView.findViewById(R.id.iv_speak);
        iv_voice = (ImageView) mView.findViewById(R.id.iv_voice);

        iv_more = (ImageView) mView.findViewById(R.id.iv_more);
        relative_bottommore = (RelativeLayout) mView.findViewById(R.id.relative_bottommore);
        iv_delete = (ImageView) mView.findViewById(R.id.iv_delete);
        iv_setting = (ImageView) mView.findViewById(R.id.iv_setting);
        iv_playback = (ImageView) mView.findViewById(R.id.iv_playback);
        iv_code = (ImageView) mView.findViewById(R.id.iv_code);

        iv_fullscreen_record = (ImageView) mView.findViewById(R.id.iv_fullscreen_record);
        iv_fullscreen_speak = (ImageView) mView.findViewById(R.id.iv_fullscreen_speak);
        iv_fullscreen_voice = (ImageView) mView.findViewById(R.id.iv_fullscreen_voice);

        tv_title = (TextView) mView.findViewById(R.id.tv_title);
        tv_fullscreen_title = (TextView) mView.findViewById(R.id.tv_fullscreen_title);
        iv_fullscreen_video = (ImageView) mView.findViewById(R.id.iv_fullscreen_video);
        tv_video_time = (TextView) mView.findViewById(R.id.tv_video_time);
        iv_speaking = (ImageView) mView.findViewById(R.id.iv_speaking);
        iv_red = (ImageView) mView.findViewById(R.id.iv_red);
        relative_time = (RelativeLayout) mView.findViewById(R.id.relative_time);

        tv_title.setText(device_name);
        tv_fullscreen_title.setText(device_name);

        // All these buttons share onClick, which tells them apart by view id. loadDeviceInfo may
        // later replace the two talk listeners.
        iv_fullscreen_video.setOnClickListener(this);
        iv_fullscreen.setOnClickListener(this);
        backIv.setOnClickListener(this);
        iv_fullscreen_back.setOnClickListener(this);
        iv_record.setOnClickListener(this);
        iv_video.setOnClickListener(this);
        iv_speak.setOnClickListener(this);
        iv_voice.setOnClickListener(this);
        iv_more.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        iv_setting.setOnClickListener(this);
        iv_playback.setOnClickListener(this);
        iv_code.setOnClickListener(this);
        iv_fullscreen_record.setOnClickListener(this);
        iv_fullscreen_voice.setOnClickListener(this);
        iv_fullscreen_speak.setOnClickListener(this);
        // Tapping the replay tip calls play(0).
        mReplayTip.setOnClickListener(this);
        mSurfaceParentView.scrollBy(0, 0);
        // Integer difference halved, so for 2535 and 1080 it starts at 727. The first ACTION_DOWN
        // overwrites it anyway.
        currentX = (video_width - width) / 2;
        currentY = 0;
        mFl.getLocationOnScreen(location);
        // getLocationInWindow overwrites what getLocationOnScreen just wrote, and oldX and newX
        // both start from this second result.
        mFl.getLocationInWindow(location);
        oldX = location[0];
        newX = location[0];
        // The host activity forwards touch events here. Horizontal drags scroll mSurfaceParentView
        // so that mFl's screen x stays between -(video_width - width) and 0.
        LechengVideoPlayActivity.MyTouchListener myTouchListener = new LechengVideoPlayActivity.MyTouchListener() {
            @Override
            public void onTouchEvent(MotionEvent event) {
                int delte = 0;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        currentX = downX;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float nextX = event.getRawX();
                        // Re-reading the frame's screen position on every move lets the clamp use
                        // where the frame really is after earlier scrolls.
                        mFl.getLocationOnScreen(location);
                        newX = location[0];
                        if (nextX < currentX) {
                            //向左边滑动
                            if (!isfull && newX > -(video_width - width)) {
                                delte = (int) (currentX - nextX);
                                // Clamps the step so the edge lands exactly on the limit. Example:
                                // with a limit of -1455, newX -1400 and a 100 px drag, -1500
                                // passes the limit, so delte becomes -1400 + 1455 = 55.
                                if (newX - delte <= -(video_width - width)) {
                                    delte = newX + (video_width - width);
                                }
                                // A positive scrollBy on a view shifts its content left.
                                mSurfaceParentView.scrollBy(delte, 0);
                                // currentX advances only when a pan is applied. Drag distance
                                // gathered while sitting at a limit is therefore counted from the
                                // last point that panned.
                                currentX = nextX;
                            }
                        } else if (nextX > currentX) {
                            //向右边滑动
                            //只能在可滑动范围里滑动
                            if (!isfull && newX < 0) {
                                delte = (int) (nextX - currentX);
                                // Right-edge clamp. Example: newX -30 with a 50 px drag would pass
                                // 0, so delte becomes 30 and the frame stops at 0.
                                if (newX + delte >= 0) {
                                    delte = -newX;
                                }
                                mSurfaceParentView.scrollBy(-delte, 0);
                                currentX = nextX;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        upX = event.getRawX();
                        break;
                }
            }
        };
        ((LechengVideoPlayActivity) getActivity()).registerMyTouchListener(myTouchListener);
        // The channel lookup runs without waiting. Its reply only fills mChannelUUID and does not
        // affect playback.
        loadChannelList();
        return mView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Attaches the event listener after initPlayWindow has run in onCreateView and before the
        // first onResume can start playback.
        listener = new MyBaseWindowListener();
        mPlayWin.setWindowListener(listener);
    }

    /**
     * Called once, from the first onResume. Its successful reply starts playback and decides
     * whether the talk buttons stay live.
     */
    private void loadDeviceInfo(String device_id) {
        Business.getInstance().getDevInfo(device_id, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A reply that arrives after the fragment has gone is dropped.
                if (!isAdded())
                    return;
                // Stops the spinner before the outcome is checked, so failure replies do not leave
                // it running.
                mProgressDialog.setStop();
                Business.RetObject retObject = (Business.RetObject) msg.obj;
                if (msg.what == 0) {
                    bindDeviceInfo = (BindDeviceInfo.ResponseData) retObject.resp;
                    if (bindDeviceInfo != null) {
                        abilitys = bindDeviceInfo.ability;
                        List<ChannelInfo> arrlist = new ArrayList<>();
                        List<BindDeviceInfo.ResponseData.ChannelsElement> channels = bindDeviceInfo.channels;
                        // The reply must carry at least one channel. The first channel's name
                        // becomes the base for snapshot and recording file names.
                        channelName = channels.get(0).channelName;
                        Log.d("TAG", device_id + "设备ID---" + bindDeviceInfo.deviceId + "---" + bindDeviceInfo.name + "---" + bindDeviceInfo.brand
                                + "---" + bindDeviceInfo.ability+"---"+channelName);
                        // Shows the smooth-quality icon, which matches the starting bateMode of 1.
                        iv_code.setBackgroundResource(R.drawable.smooth_selector);
                        // Playback starts before the ability check, so it starts whether or not
                        // talk is supported. A reply that arrives while the screen is paused
                        // leaves playback to the next onResume.
                        if (isResumed())
                            play(0);
                        // Devices whose ability string lacks "AudioTalk" get both talk buttons
                        // rebound to a toast, which takes them away from onClick so startTalk
                        // cannot run. Portrait and landscape do the same thing, and any other
                        // orientation leaves the buttons unchanged.
                        if (!abilitys.contains("AudioTalk")) {
                            if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                iv_speak.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        toast(R.string.video_monitor_unsupport_audio_talk);
                                    }
                                });
                                iv_fullscreen_speak.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        toast(R.string.video_monitor_unsupport_audio_talk);
                                    }
                                });
                            } else if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                iv_speak.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        toast(R.string.video_monitor_unsupport_audio_talk);
                                    }
                                });
                                iv_fullscreen_speak.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        toast(R.string.video_monitor_unsupport_audio_talk);
                                    }
                                });

                            }
                        }
                    } else {
                        // A successful reply with no body only toasts. Playback does not start,
                        // and the spinner is already stopped.
                        Toast.makeText(getActivity(), "没有设备", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirst) {
            loadDeviceInfo(device_id);
            isFirst = false;
        } else {
            play(0);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        stop(-1);
        stopTalk();
        if (isRecord) {
            stopRecord();
            // stepTimeHandler is non-null here because isRecord is only set true right before
            // begintime creates it.
            stepTimeHandler.removeCallbacks(mTicker);
            relative_time.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPlayWin.uninitPlayWindow();
    }

    @Override
    protected void resetViews(Configuration mConfiguration) {
        super.resetViews(mConfiguration);
        if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            frame_bottom.setVisibility(View.GONE);
            iv_fullscreen.setTag("LANDSCAPE");
        } else if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            frame_bottom.setVisibility(View.VISIBLE);
            iv_fullscreen.setTag("PORTRAIT");
        }
    }

    /**
     * Set true only by onPlayBegan and cleared by stop. Between play() and the SDK's start
     * callback it stays false, so record, sound and quality presses are refused in that gap.
     */
    private boolean isPlaying;

    /**
     * strRes picks the loading text, and 0 or a negative value falls back to common_loading. Any
     * running stream is stopped first, so a quality switch replaces the stream rather than adding
     * one.
     */
    public void play(int strRes) {
        if (isPlaying)
            stop(-1);
        if (strRes > 0)
            showLoading(strRes);
        else
            showLoading(R.string.common_loading);
        mPlayWin.playRtspReal(App.lechange_token, device_id, device_id, MediaMain, bateMode);

    }

    /**
     * res above 0 shows that error tip after stopping, and -1 shows none. Clearing isOpenSound
     * here makes the next onPlayBegan open sound again.
     */
    public void stop(final int res) {
        mProgressDialog.setStop();
        isPlaying = false;
        if (isRecord) {
        }
        if (isOpenSound) {
            closeAudio();
            isOpenSound = false;
            iv_voice.setBackgroundResource(R.drawable.voice_icon_pro);
            iv_fullscreen_voice.setBackgroundResource(R.drawable.voice_icon_pro);
        }
        mPlayWin.stopRtspReal();
        if (mHander != null) {
            // The tip is posted to mHander and skipped once the fragment is detached. This lets
            // the SDK callbacks call stop safely through their own posts.
            mHander.post(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded())
                        return;
                    if (res > 0) {
                        showErrorTip(res);
                    }
                }
            });
        }
    }

    /**
     * Success means the SDK returned exactly 1. Callers change icons and flags only on success.
     */
    public boolean openAudio() {
        return mPlayWin.playAudio() == 1;
    }

    public boolean closeAudio() {
        return mPlayWin.stopAudio() == 1;
    }

    /**
     * Writes a snapshot of the current frame and runs a media scan so the file shows up to other
     * apps. It returns the path on success and null on failure. Example: a channel name "cam-01"
     * is permanently stored back as "cam01".
     */
    public String capture() {
        channelName = channelName.replace("-", "");
        String captureFilePath = MediaPlayHelper.getCaptureAndVideoPath(MediaPlayHelper.DHFilesType.DHImage,
                channelName);
        int ret = mPlayWin.snapShot(captureFilePath);
        if (ret == 1) {
            MediaScannerConnection.scanFile(getActivity(),
                    new String[]{captureFilePath}, null, null);
            Toast.makeText(getActivity(), R.string.video_monitor_image_capture_success, Toast.LENGTH_SHORT).show();
        } else {
            captureFilePath = null;
            Toast.makeText(getActivity(), R.string.video_monitor_image_capture_failed, Toast.LENGTH_SHORT).show();
        }
        return captureFilePath;
    }

    /**
     * Path of the latest recording, which stopRecord hands to the media scanner.
     */
    String path = null;

    /**
     * Refused unless the stream has started. Returns true only when the SDK returns 1, and leaves
     * setting isRecord and starting the timer to the caller.
     */
    public boolean startRecord() {
        if (!isPlaying) {
            toast(R.string.video_monitor_video_record_failed);
            return false;
        }
        channelName = channelName.replace("-", "");
        path = MediaPlayHelper.getCaptureAndVideoPath(MediaPlayHelper.DHFilesType.DHVideo, channelName);
        int ret = mPlayWin.startRecord(path);
        if (ret != 1) {
            toast(R.string.video_monitor_video_record_failed);
            return false;
        }
        return true;
    }


    /**
     * Always shows the success toast and scans path. Callers check isRecord first and remove
     * mTicker themselves, because this method does not stop the timer.
     */
    public void stopRecord() {
        mPlayWin.stopRecord();
        isRecord = false;
        toast(getString(R.string.video_monitor_video_record_success));
        relative_time.setVisibility(View.GONE);
        iv_record.setBackgroundResource(R.drawable.video_record_icon_normal);//正常
        iv_fullscreen_record.setBackgroundResource(R.drawable.video_record_icon_normal);
        MediaScannerConnection.scanFile(getActivity(),
                new String[]{path}, null, null);
    }

    /**
     * Mutes live audio but keeps isOpenSound unchanged, so stopTalk can reopen sound. The sound
     * buttons stay unclickable until stopTalk runs.
     */
    public void startTalk() {
        iv_speak.setBackgroundResource(R.drawable.speak_icon_pro);//选中
        iv_fullscreen_speak.setBackgroundResource(R.drawable.speak1_icon_pre);
        mOpenTalk = AudioTalkStatus.talk_opening;
        if (isOpenSound) {
            closeAudio();
            iv_voice.setBackgroundResource(R.drawable.voice_icon_pro);
            iv_fullscreen_voice.setBackgroundResource(R.drawable.voice_icon_pro);
        }
        iv_voice.setClickable(false);
        iv_fullscreen_voice.setClickable(false);
        // A new listener is attached for each talk session, and stopTalk detaches it.
        LCOpenSDK_Talk.setListener(new AudioTalkerListener());
        LCOpenSDK_Talk.playTalk(App.lechange_token, device_id, device_id);
    }

    /**
     * Runs from onPause even when no talk is open, and also after a talk failure. It also hides
     * relative_time, the row that the recording timer uses as well.
     */
    public void stopTalk() {
        iv_speak.setBackgroundResource(R.drawable.speak_icon_normal);//正常
        iv_fullscreen_speak.setBackgroundResource(R.drawable.speak1_icon_normal);
        relative_time.setVisibility(View.GONE);
        iv_red.setBackgroundResource(R.drawable.video_circular_red);
        LCOpenSDK_Talk.stopTalk();
        LCOpenSDK_Talk.setListener(null);
        mOpenTalk = AudioTalkStatus.talk_close;

        // Restores sound only if the user had it on before talking and the stream is still
        // running.
        if (isOpenSound && isPlaying) {
            openAudio();
            iv_voice.setBackgroundResource(R.drawable.voice_icon_normal);
            iv_fullscreen_voice.setBackgroundResource(R.drawable.voice_icon_normal);
        }
        iv_voice.setClickable(true);
        iv_fullscreen_voice.setClickable(true);
        iv_record.setClickable(true);
        iv_fullscreen_record.setClickable(true);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIv://返回键
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                break;
            case R.id.iv_more://更多
                relative_bottom.setVisibility(View.GONE);
                relative_bottommore.setVisibility(View.VISIBLE);//下边功能显示
                break;

            case R.id.iv_fullscreen_back://横向全屏返回键
                // Leaving landscape restores the portrait frame size and clears isfull. Entering
                // landscape from here changes orientation and bars only, without resizing mFl or
                // setting isfull.
                if ("LANDSCAPE".equals(iv_fullscreen.getTag())) {//横屏
                    relative_fullscreen.setVisibility(View.GONE);
                    mOrientation = ORIENTATION.isPortRait;
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    rl_top_bar.setVisibility(View.VISIBLE);
                    Log.i("TAG", video_height + "--------" + video_width);
                    FrameLayout.LayoutParams lp0 = new FrameLayout.LayoutParams(video_width, video_height);
                    mFl.setLayoutParams(lp0);
                    isfull = false;
                } else {//不是横屏
                    rl_top_bar.setVisibility(View.GONE);
                    mOrientation = ORIENTATION.isLandScape;
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    relative_fullscreen.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_fullscreen_voice://声音-点击
            case R.id.iv_voice://声音-点击
                // Sound is refused while talk is opening or open, and while no stream is running.
                if (mOpenTalk != AudioTalkStatus.talk_close || !isPlaying) {
                    toast(R.string.video_monitor_load_talk_sound_error);
                } else {
                    if (isOpenSound) {
                        boolean result = closeAudio();
                        if (result) {
                            iv_voice.setBackgroundResource(R.drawable.voice_icon_pro);
                            iv_fullscreen_voice.setBackgroundResource(R.drawable.voice_icon_pro);
                            toast(R.string.video_monitor_sound_close);
                            isOpenSound = false;
                        }
                    } else {
                        boolean result = openAudio();
                        if (result) {
                            iv_voice.setBackgroundResource(R.drawable.voice_icon_normal);
                            iv_fullscreen_voice.setBackgroundResource(R.drawable.voice_icon_normal);
                            toast(R.string.video_monitor_sound_open);
                            isOpenSound = true;
                        }
                    }
                }
                break;
            case R.id.iv_fullscreen_speak://显示屏
            case R.id.iv_speak://语音-点击
                Log.i("TAG", "点击了");
                // Recording and talk are kept apart: any running recording is ended before talk
                // toggles, and starting talk disables the record buttons.
                if (isRecord) {
                    stopRecord();
                    stepTimeHandler.removeCallbacks(mTicker);
                    relative_time.setVisibility(View.GONE);
                }
                // talk_opening has no case, so a press while talk is connecting only ends any
                // recording.
                switch (mOpenTalk) {
                    case talk_open:
                        toast(R.string.video_monitor_media_talk_close);
                        stopTalk();
                        iv_record.setClickable(true);
                        iv_fullscreen_record.setClickable(true);
                        break;
                    case talk_close:
                        toastWithImg(getString(R.string.video_monitor_media_talk), R.drawable.live_pic_talkback);
                        startTalk();
                        iv_record.setClickable(false);
                        iv_fullscreen_record.setClickable(false);
                        break;
                }
                break;

            case R.id.iv_fullscreen://全屏放大/缩小
                // In landscape this only asks for portrait. In portrait it makes mFl fill its
                // parent and scrolls back to 0, and isfull then stops the pan listener.
                if ("LANDSCAPE".equals(iv_fullscreen.getTag())) {
                    mOrientation = ORIENTATION.isPortRait;
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    rl_top_bar.setVisibility(View.GONE);
                    mOrientation = ORIENTATION.isLandScape;
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    relative_fullscreen.setVisibility(View.VISIBLE);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    mFl.setLayoutParams(lp);
                    mSurfaceParentView.scrollTo(0, 0);
                    currentX = 0;
                    currentY = 0;
                    isfull = true;
                }
                break;

            case R.id.iv_code://清晰 流畅标清/高清
                // Ignored until the stream has started. Each switch restarts playback through
                // play, with a tip naming the new quality.
                if ( isPlaying) {
                    if (bateMode == 0) {
                        bateMode = 1;
                        iv_code.setBackgroundResource(R.drawable.smooth_selector);//流畅-标清
                        play(R.string.video_monitor_change_stream_normal);
                    } else if (bateMode == 1) {
                        bateMode = 0;
                        iv_code.setBackgroundResource(R.drawable.hd_selector);//高清-高清
                        play(R.string.video_monitor_change_stream_hd);
                    }
                }
                break;

            case R.id.iv_playback://回看
                Intent intent = new Intent(getActivity(), LechangeLocalReplayActivity.class);
                Bundle bb = new Bundle();
                bb.putString("device_id", device_id);
                bb.putString("name", device_name + "");
                intent.putExtras(bb);
                startActivity(intent);
                break;
            case R.id.iv_setting://设置
                Intent intent1 = new Intent(getActivity(), LeChangeSettingActivity.class);
                intent1.putExtra("device_id", device_id);
                intent1.putExtra("devicename", device_name);
                intent1.putExtra("mChannelUUID", mChannelUUID);
                intent1.putExtra("device_style", device_style);
                // Request code 1 is matched in onActivityResult.
                startActivityForResult(intent1, 1);
                break;
            case R.id.iv_delete:
                relative_bottom.setVisibility(View.VISIBLE);
                relative_bottommore.setVisibility(View.GONE);
                break;
            case R.id.iv_record://录像
            case R.id.iv_fullscreen_record://录像
                // Success turns on the record icons and starts the on-screen counter from zero. A
                // second press stops recording and its timer.
                if (!isRecord) {
                    boolean result = startRecord();
                    if (result) {
                        toastWithImg(getString(R.string.video_monitor_media_record), R.drawable.live_pic_record);
                        isRecord = true;
                        iv_record.setBackgroundResource(R.drawable.video_record_icon_pro);//录像选中状态
                        iv_fullscreen_record.setBackgroundResource(R.drawable.video_record_icon_pro);
                        relative_time.setVisibility(View.VISIBLE);
                        begintime("00:00:00");
                    }
                } else {
                    stopRecord();
                    stepTimeHandler.removeCallbacks(mTicker);
                    relative_time.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_video://截图
            case R.id.iv_fullscreen_video://显示屏-截图
                capture();
                break;
            case R.id.live_play_pressed:
                play(0);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 from the settings screen is handled. It carries a new device name for
        // both titles.
        if (requestCode == 1) {
            switch (resultCode) {
                case 2:
                    device_name = data.getStringExtra("devicename");
                    tv_title.setText(device_name);
                    tv_fullscreen_title.setText(device_name);
                    break;
            }
        }
    }


    /**
     * Receives talk results from LCOpenSDK_Talk. View changes are posted to mHander and skipped
     * once the fragment is detached.
     */
    class AudioTalkerListener extends LCOpenSDK_TalkerListener {

        @Override
        public void onTalkPlayReady() {
        }

        @Override
        public void onTalkResult(final String code, int nErrorId) {
            // Error id 99 or code "-1000", "0", "1", "3" or "7" ends talk with an error toast.
            // Code "4" marks talk open and shows the talk row. Any other code changes nothing.
            if (nErrorId != 99 && !code.equals("-1000") && !code.equals("0") && !code.equals("1") && !code.equals("3") && !code.equals("7")) {
                if (code.equals("4")) {
                    if (mHander != null) {
                        mHander.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!isAdded())
                                    return;
                                toast(R.string.video_monitor_media_talk_ready);
                                relative_time.setVisibility(View.VISIBLE);
                                tv_video_time.setText("正在语音");
                                iv_red.setBackgroundResource(R.drawable.lc_tonghua_icon_tag);
                            }
                        });
                    }
                    // Set outside the posted Runnable, so the state changes even if the fragment
                    // is detached before the post runs.
                    mOpenTalk = AudioTalkStatus.talk_open;
                }
            } else {
                if (mHander != null) {
                    mHander.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAdded())
                                return;
                            toast(R.string.video_monitor_talk_open_error);
                            stopTalk();
                        }
                    });
                }
            }

        }

    }


    /**
     * Receives play-window events. Failures and stream start become posted UI work, and zoom and
     * slip gestures drive the player's scale and translation.
     */
    class MyBaseWindowListener extends LCOpenSDK_EventListener {
        @Override
        public void onPlayerResult(int windowId, final String status, int erroCode) {
            // Error code 99, or status "0", "1", "3" or "7", stops the stream with the play-error
            // tip. Other results are ignored.
            if (erroCode == 99) {
                if (mHander != null) {
                    mHander.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAdded())
                                return;
                            stop(R.string.video_monitor_play_error);
                        }
                    });
                }
            } else {
                if ((status.equals("0") || status.equals("1") || status.equals("3") || status.equals("7"))) {
                    if (mHander != null) {
                        mHander.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!isAdded())
                                    return;
                                stop(R.string.video_monitor_play_error);
                            }
                        });
                    }
                }
            }


        }

        @Override
        public void onPlayBegan(int windowId) {
            // Set right away, before the posted work, so sound, record and quality clicks are
            // accepted as soon as this callback runs.
            isPlaying = true;
            if (mHander != null) {
                mHander.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded())
                            return;
                        // Flips sound rather than simply opening it. Because stop cleared
                        // isOpenSound, a fresh stream normally opens audio here, unless talk is
                        // not closed.
                        if (mOpenTalk == AudioTalkStatus.talk_close) {
                            if (isPlaying) {
                                if (isOpenSound) {
                                    boolean result = closeAudio();
                                    if (result) {
                                        iv_voice.setBackgroundResource(R.drawable.voice_icon_pro);
                                        iv_fullscreen_voice.setBackgroundResource(R.drawable.voice_icon_pro);
                                        isOpenSound = false;
                                    }
                                } else {
                                    boolean result = openAudio();
                                    if (result) {
                                        iv_voice.setBackgroundResource(R.drawable.voice_icon_normal);
                                        iv_fullscreen_voice.setBackgroundResource(R.drawable.voice_icon_normal);
                                        isOpenSound = true;
                                    }
                                }
                            }
                        }
                    }
                });
            }
            mProgressDialog.setStop();
        }

        @Override
        public void onStreamCallback(int windowId, byte[] data, int size) {
            Log.d(TAG, "LCOpenSDK_EventListener::onStreamCallback" + "-size : " + size);
            Context context = getContext();
            // A null context means the fragment is detached, so the chunk is dropped.
            if (context == null) {
                return;
            }
            try {
                String fileName = context.getFilesDir().getPath() + "/streamCallback.ts";
                FileOutputStream fout = new FileOutputStream(fileName, true);
                fout.write(data);
                fout.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onWindowLongPressBegin(int windowId, Direction direction,
                                           float x, float y) {
        }

        @Override
        public void onWindowLongPressEnd(int windowId) {
        }


        @Override
        public void onWindowDBClick(int windowId, float x, float y) {
        }

        /**
         * isPtzSupported is never set true in this class, so pinches always scale the picture.
         */
        @Override
        public void onZooming(int windowId, float factor) {
            if (!isPtzSupported) {
                mPlayWin.doScale(factor);
            }

        }

        @Override
        public void onZoomEnd(int windowId, ZoomType type) {
            Log.d(TAG, "onZoomEnd" + type);
            if (!isPtzSupported) {
            }
        }

        @Override
        public boolean onSlipBegin(int windowId, Direction direction, float velocityX,
                                   float velocityY) {
            if (!isPtzSupported) {
                if (mPlayWin.getScale() > 1.0f) {
                    Log.d(TAG, "onflingBegin ");
                }
            }
            return true;
        }

        @Override
        public void onSlipping(int windowId, Direction direction, float dir_x,
                               float dir_y, float distanceX, float distanceY) {
            // Drags move the picture only while it is zoomed in past scale 1.
            if (!isPtzSupported) {
                if (mPlayWin.getScale() > 1.0f) {
                    Log.d(TAG, "onflingBegin onFlinging");
                    mPlayWin.doTranslate(distanceX, distanceY);
                }
            }
        }

        @Override
        public void onSlipEnd(int windowId, Direction direction, float velocityX,
                              float velocityY) {
            if (!isPtzSupported) {
                if (mPlayWin.getScale() > 1.0f) {
                    Log.d(TAG, "onflingBegin onFlingEnd");
                }
            }
        }

        private Cloud direction2Cloud(Direction d) {
            Cloud cloud = null;
            switch (d) {
                case Up:
                    cloud = Cloud.up;
                    break;
                case Down:
                    cloud = Cloud.down;
                    break;
                case Left:
                    cloud = Cloud.left;
                    break;
                case Right:
                    cloud = Cloud.right;
                    break;
                case Left_up:
                    cloud = Cloud.leftUp;
                    break;
                case Left_down:
                    cloud = Cloud.leftDown;
                    break;
                case Right_up:
                    cloud = Cloud.rightUp;
                    break;
                case Right_down:
                    cloud = Cloud.RightDown;
                    break;
            }
            return cloud;
        }
    }


    public enum Cloud {
        up, down, left, right, leftUp, rightUp, leftDown, RightDown, zoomin, zoomout, stop
    }

    @Override
    public boolean onBackPressed() {
        if ("LANDSCAPE".equals(iv_fullscreen.getTag())) {//横屏
            relative_fullscreen.setVisibility(View.GONE);
            mOrientation = ORIENTATION.isPortRait;
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            rl_top_bar.setVisibility(View.VISIBLE);
            Log.i("TAG", video_height + "--------" + video_width);
            FrameLayout.LayoutParams lp0 = new FrameLayout.LayoutParams(video_width, video_height);
            mFl.setLayoutParams(lp0);
            isfull = false;
            return true;
        } else {//不是横屏
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
            return true;
        }

    }

    /**
     * Counter task for the recording row. Every path that stops recording removes it from
     * stepTimeHandler, which ends its rescheduling.
     */
    private Runnable mTicker;

    long startTime = 0;

    /**
     * time is a starting offset in h:m:s that is added to the elapsed time. A new Handler is made
     * on each call, and the first tick runs at once instead of waiting a second.
     */
    public void begintime(String time) {
        stepTimeHandler = new Handler();
        startTime = System.currentTimeMillis();
        final long moretime = DyUtils.hmsToMillis(time);
        mTicker = new Runnable() {
            public void run() {
                // Elapsed time comes from the wall clock. Only the tick schedule uses uptime.
                long second = System.currentTimeMillis() - startTime + moretime;
                String content = DyUtils.showTimeCount(second);
                tv_video_time.setText(content);
                //对齐到下一个整秒再刷新
                long now = SystemClock.uptimeMillis();
                // Schedules the next tick on the next whole second of uptime. Example: at 12345 ms
                // the next tick is 12345 + (1000 - 345) = 13000.
                long next = now + (1000 - now % 1000);
                stepTimeHandler.postAtTime(mTicker, next);
            }
        };
        mTicker.run();
    }

}
