/*
 * Shows live video from one camera through the camera SDK player. It also offers mute,
 * push-to-talk, recording, snapshots, quality switching, links to the playback and settings
 * screens, and a full-screen landscape mode. onCreateView builds the player with a MyPlayCallback.
 * onViewCreated sizes a 16:9 video view wider than the screen, wires the buttons and registers a
 * horizontal-drag listener with the host activity. onResume loads the stored camera settings and
 * starts playback, and onPause stops playback and any running recording. The callback enables or
 * disables the controls as the stream status changes, and the host must be a QihuVideoPlayActivity
 * because the fragment casts getActivity() to it.
 */
package com.unicom.wohome.device.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldelix.app.util.Utils;
import com.qihoo.jiasdk.CameraVideoView;
import com.qihoo.jiasdk.Qihoo360Camera;
import com.qihoo.jiasdk.entity.Camera;
import com.qihoo.jiasdk.play.CameraPlayer;
import com.qihoo.jiasdk.play.PlayEnums;
import com.qihoo.jiasdk.play.PlayerCallback;
import com.socks.library.KLog;
import com.unicom.wohome.R;
import com.unicom.wohome.device.activity.qihu.QihuReplaySettingActivity;
import com.unicom.wohome.device.activity.qihu.QihuVideoPlayActivity;
import com.unicom.wohome.device.activity.qihu.QihuVideoReplayActivity;
import com.unicom.wohome.device.bean.QihuCamerasetting;
import com.unicom.wohome.util.DyUtils;

import java.io.File;
import java.util.UUID;

@SuppressLint("ValidFragment")
@Instrumented
public class VideoFragment extends Fragment implements View.OnClickListener {
    /**
     * View handles looked up in onViewCreated; each normal-mode button has a full-screen twin, and
     * the click and touch handlers set both images together so the two modes show the same state.
     */
    private ImageView backIv, iv_fullscreen, iv_fullscreen_back, iv_record, iv_video, iv_voice, iv_speak, iv_more, iv_delete,
            iv_setting, iv_playback, iv_code, iv_fullscreen_record, iv_fullscreen_speak, iv_fullscreen_voice, iv_fullscreen_video, iv_speaking, iv_red;
    private RelativeLayout relative_fullscreen, relative_bottommore, relative_time;
    /**
     * True from an iv_fullscreen click until nofull runs; while it is true, drag events do not
     * scroll the video.
     */
    private boolean isfull = false;
    /**
     * True while audio is unmuted; initEvent calls setMute(false), so the starting value matches
     * the player.
     */
    private boolean isVoice = true;
    /**
     * Tracks whether push-to-talk is active; the click handler flips it, and the touch listener
     * sets it on press and clears it on release.
     */
    private boolean isTalk = false;
    private LinearLayout linearlayout_bottom;
    private FrameLayout mFl, frame_bottom;
    private CameraVideoView mVideoView;
    private CameraPlayer mCameraPlayer;
    private MyPlayCallback mPlayerCallback;
    private TextView tv_title, tv_fullscreen_title, tv_video_time;
    private View mLoadingPb;
    private View mRetryBtn;
    /**
     * True while a recording and its on-screen timer are running; onPause checks it so a recording
     * is not left open when the fragment pauses.
     */
    private boolean isRecord = false;
    private RelativeLayout serial_no_add_title_ryt;
    /**
     * Quality codes handled here are 0, 1 and 3; it stays 1 unless a stored setting or a click on
     * iv_code changes it.
     */
    private int quality_code = 1;
    private String devicename;
    /**
     * Parsed from preferences on each onResume and null when nothing is stored; the quality click
     * creates one if needed before saving.
     */
    QihuCamerasetting qihuCamerasetting;
    /**
     * Read from the stored settings, passed to the player on resume and forwarded to the settings
     * screen.
     */
    private int talkMode;

    /**
     * Set only by the one-argument constructor. It is needed for player creation, as the
     * preference key through getSn() and as an intent extra, so a fragment made with the empty
     * constructor has a null camera.
     */
    private Camera camera;


    public String getDevicename() {
        return devicename;
    }

    public void setDevicename(String devicename) {
        this.devicename = devicename;
    }

    public VideoFragment() {
    }

    @SuppressLint("ValidFragment")
    public VideoFragment(Camera camera) {
        this.camera = camera;
    }

    /**
     * Let the host activity read and reset full-screen state, for example when handling its own
     * back navigation.
     */
    public boolean isfull() {
        return isfull;
    }

    public void setIsfull(boolean isfull) {
        this.isfull = isfull;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The callback and player are created here, before the layout is used, so onViewCreated
        // can attach the video view to an existing player.
        mPlayerCallback = new MyPlayCallback();
        mCameraPlayer = Qihoo360Camera.createCameraPlayer(camera, mPlayerCallback);
        return inflater.inflate(R.layout.fragment_video, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        backIv=(ImageView)v.findViewById(R.id.backIv);
        mFl = (FrameLayout) v.findViewById(R.id.video_layout);
        iv_fullscreen = (ImageView) v.findViewById(R.id.iv_fullscreen);
        // The video view is built in code rather than inflated, so its size is set explicitly
        // below from the screen metrics.
        mVideoView = new CameraVideoView(v.getContext(), null);
        serial_no_add_title_ryt = (RelativeLayout) v.findViewById(R.id.serial_no_add_title_ryt);
        linearlayout_bottom = (LinearLayout) v.findViewById(R.id.relative_bottom);
        iv_fullscreen_back = (ImageView) v.findViewById(R.id.iv_fullscreen_back);
        relative_fullscreen = (RelativeLayout) v.findViewById(R.id.relative_fullscreen);
        frame_bottom = (FrameLayout) v.findViewById(R.id.frame_bottom);
        relative_bottommore = (RelativeLayout) v.findViewById(R.id.relative_bottommore);
        iv_delete = (ImageView) v.findViewById(R.id.iv_delete);
        iv_setting = (ImageView) v.findViewById(R.id.iv_setting);
        iv_playback = (ImageView) v.findViewById(R.id.iv_playback);
        iv_code = (ImageView) v.findViewById(R.id.iv_code);
        iv_fullscreen_record = (ImageView) v.findViewById(R.id.iv_fullscreen_record);
        iv_fullscreen_speak = (ImageView) v.findViewById(R.id.iv_fullscreen_speak);
        iv_fullscreen_voice = (ImageView) v.findViewById(R.id.iv_fullscreen_voice);
        tv_title = (TextView) v.findViewById(R.id.tv_title);
        tv_fullscreen_title = (TextView) v.findViewById(R.id.tv_fullscreen_title);
        iv_fullscreen_video = (ImageView) v.findViewById(R.id.iv_fullscreen_video);
        tv_video_time = (TextView) v.findViewById(R.id.tv_video_time);
        iv_speaking = (ImageView) v.findViewById(R.id.iv_speaking);
        iv_red = (ImageView) v.findViewById(R.id.iv_red);
        relative_time = (RelativeLayout) v.findViewById(R.id.relative_time);
        mCameraPlayer.setVideoView(mVideoView);

        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        // width is the screen width in pixels; it and the video size below bound the drag
        // scrolling.
        width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        int barHeight = getStatusBarHeight();
        // The video takes six sevenths of the height left after the status bar and a 48dp bar, and
        // its width is derived at 16:9. For example, height 1920, bar 72 and a 144 px bar give
        // (1920-72-144)*6/7 = 1460 high and 1460*16/9 = 2595 wide.
        video_height = (int) (((height - barHeight - DyUtils.dip2px(getContext(), 48)) * 6.0) / 7.0);
        video_width = (int) ((video_height * 16.0) / 9.0);
        KLog.d("----", video_height + "--------" + video_width);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                video_width, video_height);
        mFl.addView(mVideoView, lp);
        // Scrolls the frame so the oversized video is centred horizontally. With video_width 2595
        // and a 1080 screen, it scrolls by 757 px.
        mFl.scrollBy((video_width-width)/2, 0);
        currentX = (video_width-width)/2;
        currentY = 0;

        mVideoView.getLocationOnScreen(location);
        mVideoView.getLocationInWindow(location);
        // newX holds the video view's current left x position, refreshed on every move; a negative
        // value means the view is shifted left of the screen edge.
        oldX = location[0];
        newX = location[0];

        // Starts the blinking recording dot and the talk animation; iv_speaking's background must
        // be an AnimationDrawable, or the cast throws.
        initalpha();
        AnimationDrawable anim = (AnimationDrawable) iv_speaking.getBackground();
        anim.start();
        // Receives raw touch events forwarded by the host activity, so dragging anywhere on the
        // screen pans the video horizontally.
        QihuVideoPlayActivity.MyTouchListener myTouchListener = new QihuVideoPlayActivity.MyTouchListener() {

            @Override
            public void onTouchEvent(MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        // currentX is the last raw x at which a scroll was applied; each move
                        // measures its distance from it.
                        currentX = motionEvent.getRawX();
                        downX = currentX;
                        break;

                    case MotionEvent.ACTION_MOVE:


                        float moveX = motionEvent.getRawX();  //当前x坐标

                        mVideoView.getLocationOnScreen(location);

                        newX = location[0];

                        // A leftward drag scrolls the content so the video moves left. Its left
                        // edge may not go past -(video_width-width), which is -1515 in the example
                        // sizes.
                        if (moveX < currentX) {
                            if (isfull == false) {

                                if (newX > -(video_width-width)) {
                                    int dx = (int) (currentX - moveX);
                                    if (newX - dx > -(video_width-width)) {
                                        mFl.scrollBy(dx, 0);
                                    } else {
                                        // Clamps the last step to land exactly on the bound. With
                                        // newX -1500 and a drag of 30, -1530 would pass -1515, so
                                        // dx becomes -1500+1515 = 15.
                                        dx = newX + (video_width-width);
                                        mFl.scrollBy(dx, 0);
                                    }
                                    // currentX advances only when a scroll happened, so the next
                                    // delta is measured from the last applied point.
                                    currentX = moveX;
                                }

                            }

                        } else {
                            if (upX > downX && isfull == false) {

                                // A rightward drag scrolls back until the view's left edge reaches
                                // 0. With newX -10 and a drag of 25, dx is clamped to 10.
                                if (newX < 0) {
                                    int dx = (int) (moveX - currentX);
                                    if (newX + dx < 0) {
                                        mFl.scrollBy(-dx, 0);
                                    } else {
                                        dx = -newX;
                                        mFl.scrollBy(-dx, 0);
                                    }
                                    currentX = moveX;
                                }

                            }
                        }

                        break;

                    case MotionEvent.ACTION_UP:
                        // upX records where the last gesture ended; the rightward branch above
                        // compares it with downX.
                        upX = motionEvent.getRawX();
                        break;
                }
            }


        };

        ((QihuVideoPlayActivity) getActivity()).registerMyTouchListener(myTouchListener);
        // The loading indicator and retry button are toggled by MyPlayCallback according to the
        // play status.
        mLoadingPb = v.findViewById(R.id.loading);
        mRetryBtn = v.findViewById(R.id.retry);
        iv_record = (ImageView) v.findViewById(R.id.iv_record);
        iv_video = (ImageView) v.findViewById(R.id.iv_video);
        iv_speak = (ImageView) v.findViewById(R.id.iv_speak);
        iv_voice = (ImageView) v.findViewById(R.id.iv_voice);
        iv_more = (ImageView) v.findViewById(R.id.iv_more);
        // devicename must be set through setDevicename before the view is created for the titles
        // to show it; a later rename comes through onActivityResult.
        tv_title.setText(devicename);
        tv_fullscreen_title.setText(devicename);
        initEvent();

    }

    /**
     * Uses the top of the window's visible display frame as the status bar height.
     */
    private int getStatusBarHeight() {
        Rect frame = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }

    /**
     * The video size and screen width are computed in onViewCreated and again when
     * onActivityResult rebuilds the view; the drag logic reads them.
     */
    int video_height, video_width;
    int width;
    private float currentX, currentY;
    private float downX, upX;
    /**
     * Reused buffer for getLocationOnScreen; index 0 is the x coordinate.
     */
    int[] location = new int[2];
    private int oldX;
    private int newX;

    /**
     * Fades iv_red from opaque to transparent over one second, then reverses, repeating forever,
     * so the dot blinks with a two-second cycle.
     */
    private void initalpha() {
        Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(1000);
        LinearInterpolator lir = new LinearInterpolator();
        alphaAnimation.setInterpolator(lir);
        alphaAnimation.setRepeatCount(Animation.INFINITE);//设置重复次数
        alphaAnimation.setRepeatMode(Animation.REVERSE);//动画的反复模式
        iv_red.startAnimation(alphaAnimation);
    }

    private void initEvent() {

        // Unmutes first so the player matches isVoice's initial true.
        mCameraPlayer.setMute(false);

        iv_fullscreen_video.setOnClickListener(this);
        iv_fullscreen.setOnClickListener(this);
        backIv.setOnClickListener(this);
        iv_fullscreen_back.setOnClickListener(this);
        iv_record.setOnClickListener(this);
        iv_video.setOnClickListener(this);
        iv_voice.setOnClickListener(this);
        iv_more.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        iv_setting.setOnClickListener(this);
        iv_playback.setOnClickListener(this);
        iv_code.setOnClickListener(this);
        iv_fullscreen_record.setOnClickListener(this);
        // The speak buttons use a touch listener for press-and-hold talking. iv_speak also gets a
        // click listener, and the touch listener returns false on ACTION_DOWN so the view's own
        // press handling still sees the event.
        iv_fullscreen_speak.setOnTouchListener(buttonListener);
        iv_fullscreen_voice.setOnClickListener(this);
        iv_speak.setOnTouchListener(buttonListener);
        iv_speak.setOnClickListener(this);
    }

    /**
     * Returns to portrait with the computed 16:9 size and shows the title and bottom bars again.
     * The frame keeps the zero scroll set on entering full screen, so the video stays left-aligned
     * until the user drags it.
     */
    public void nofull() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        FrameLayout.LayoutParams lp0 = new FrameLayout.LayoutParams(
                video_width, video_height);
        mVideoView.setLayoutParams(lp0);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        serial_no_add_title_ryt.setVisibility(View.VISIBLE);
        frame_bottom.setVisibility(View.VISIBLE);
        relative_fullscreen.setVisibility(View.GONE);
        isfull = false;
    }

    @Override
    public void onDestroyView() {
        // The player is released before the video view it renders into.
        if (mCameraPlayer != null) {
            mCameraPlayer.onDestroy();
        }
        mVideoView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // Settings are reloaded on every resume, so changes saved by the settings screen take
        // effect when the user returns.
        VdsAgent.onFragmentResume(this);
        mVideoView.setVisibility(View.VISIBLE);
        mVideoView.onResume();
        // With no stored entry, the default is an empty string, which Gson parses to null;
        // quality_code and talkMode then keep their current values.
        String gsoncamerasetting = Utils.getSpf(getActivity()).getString(camera.getSn(), "");
        Gson gson = new Gson();
        qihuCamerasetting = gson.fromJson(gsoncamerasetting, QihuCamerasetting.class);
        if (qihuCamerasetting != null) {
            quality_code = qihuCamerasetting.getVideoQuality();
            System.out.println("清晰度 = " + quality_code);
            talkMode = qihuCamerasetting.getTalkMode();
            mCameraPlayer.setTalkMode(talkMode);
        }

        // Only codes 0, 1 and 3 have icons; any other stored value leaves the icon unchanged but
        // is still passed to changeQuality.
        if (quality_code == 0) {
            iv_code.setImageResource(R.drawable.super_selector);
        } else if (quality_code == 1) {
            iv_code.setImageResource(R.drawable.smooth_selector);
        } else if (quality_code == 3) {
            iv_code.setImageResource(R.drawable.hd_selector);
        }
        mCameraPlayer.changeQuality(quality_code);

        // Playback starts after quality and talk mode are applied, so the stream begins with them.
        mCameraPlayer.startPlay();
        super.onResume();
    }

    @Override
    public void onPause() {
        VdsAgent.onFragmentPause(this);
        // Stopping the player first, then pausing the view, mirrors onResume in reverse.
        mCameraPlayer.stopPlay();
        if (mVideoView != null) {
            mVideoView.onPause();
        }
        // Same teardown as the record button's stop branch: cancel the ticker, hide the timer,
        // reset both icons and end the recording.
        if (isRecord) {
            stepTimeHandler.removeCallbacks(mTicker);
            relative_time.setVisibility(View.GONE);
            iv_record.setImageResource(R.drawable.video_record_icon_normal);
            iv_fullscreen_record.setImageResource(R.drawable.video_record_icon_normal);
            mCameraPlayer.endRecord();
            isRecord = false;
        }
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("video", "----onActivityResult---------" + requestCode + "----" + resultCode);
        // Request code 1 is shared by the playback and settings screens; only result codes 1 and 2
        // are acted on.
        if (requestCode == 1) {
            switch (resultCode) {
                case 1:
                    // Result 1 discards the player and video view and rebuilds both with a fresh
                    // callback. Because a fragment's onActivityResult runs before its onResume,
                    // the new player is started by onResume.
                    Log.i("video", "----onActivityResult---------in");
                    if (mCameraPlayer != null) {
                        mCameraPlayer.onDestroy();
                    }
                    if (mVideoView != null) {
                        mVideoView.onDestroy();
                        mFl.removeView(mVideoView);
                    }
                    mPlayerCallback = new MyPlayCallback();
                    mCameraPlayer = Qihoo360Camera.createCameraPlayer(camera, mPlayerCallback);
                    location = new int[2];
                    WindowManager wm = (WindowManager) getContext()
                            .getSystemService(Context.WINDOW_SERVICE);
                    width = wm.getDefaultDisplay().getWidth();
                    int height = wm.getDefaultDisplay().getHeight();
                    int barHeight = getStatusBarHeight();
                    // Same size formula as onViewCreated, recomputed in case the screen metrics
                    // changed.
                    video_height = (int) (((double) (height - barHeight - DyUtils.dip2px(getContext(), 48)) * 6.0) / 7.0);
                    video_width = (int) ((video_height * 16.0) / 9.0);
                    mVideoView = new CameraVideoView(getActivity(), null);
                    mCameraPlayer.setVideoView(mVideoView);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                            video_width, video_height);
                    // Unlike onViewCreated, no centring scroll is applied here, so the frame keeps
                    // whatever scroll offset it already had.
                    mFl.addView(mVideoView, lp);
                    break;
                case 2:
                    // Result 2 carries a new device name in the devicename extra; only the
                    // normal-mode title is updated here.
                    devicename = data.getStringExtra("devicename");
                    tv_title.setText(devicename);
                    break;
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // Button handlers; twin normal and full-screen buttons share a case so they behave
        // identically.
        switch (view.getId()) {
            case R.id.backIv:
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                break;
            case R.id.iv_more:
                linearlayout_bottom.setVisibility(View.GONE);
                relative_bottommore.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_fullscreen_back:
                nofull();
                break;
            case R.id.iv_voice:
            case R.id.iv_fullscreen_voice://声音
                // Toggles mute and swaps both voice icons, keeping isVoice equal to the player's
                // state.
                if (isVoice) {
                    mCameraPlayer.setMute(true);
                    iv_voice.setImageResource(R.drawable.voice_icon_pro);
                    iv_fullscreen_voice.setImageResource(R.drawable.voice_icon_pro);
                    isVoice = false;
                } else {
                    mCameraPlayer.setMute(false);
                    iv_voice.setImageResource(R.drawable.voice_icon_normal);
                    iv_fullscreen_voice.setImageResource(R.drawable.voice_icon_normal);
                    isVoice = true;
                }
                break;
            case R.id.iv_speak:
            case R.id.iv_fullscreen_speak:
                // A click toggles talk on or off; ending talk also unmutes playback, the same as
                // the touch listener does on release.
                if (!isTalk) {
                    iv_speak.setImageResource(R.drawable.speak_icon_pro);
                    iv_fullscreen_speak.setImageResource(R.drawable.speak1_icon_pre);
                    mCameraPlayer.beginTalk();
                    Log.v("video", "---------------对讲ing");
                    isTalk = true;
                } else {
                    iv_speak.setImageResource(R.drawable.speak_icon_normal);
                    iv_fullscreen_speak.setImageResource(R.drawable.speak1_icon_normal);
                    mCameraPlayer.endTalk();
                    mCameraPlayer.setMute(false);
                    Log.v("video", "---------------jieshu对讲ed");
                    isTalk = false;
                }
                break;
            case R.id.iv_fullscreen://全屏
                // Enters full screen: landscape orientation, a view that fills its parent and a
                // window with the full-screen flag, with the title and bottom bars swapped for the
                // full-screen overlay.
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                mVideoView.setLayoutParams(lp);
                // Resets the scroll and drag origin because the full-size view needs no panning.
                mFl.scrollTo(0, 0);
                currentX = 0;
                currentY = 0;
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                serial_no_add_title_ryt.setVisibility(View.GONE);
                frame_bottom.setVisibility(View.GONE);
                relative_fullscreen.setVisibility(View.VISIBLE);
                isfull = true;
                break;

            case R.id.retry:
                mCameraPlayer.startPlay();
                break;
            case R.id.iv_code://清晰度
                // Cycles quality 1 → 3 → 0 → 1, updates the player and the icon, then saves the
                // new value.
                if (quality_code == 1) {
                    mCameraPlayer.changeQuality(3);
                    quality_code = 3;
                    iv_code.setImageResource(R.drawable.hd_selector);
                } else if (quality_code == 3) {
                    mCameraPlayer.changeQuality(0);
                    quality_code = 0;
                    iv_code.setImageResource(R.drawable.super_selector);
                } else if (quality_code == 0) {
                    mCameraPlayer.changeQuality(1);
                    quality_code = 1;
                    iv_code.setImageResource(R.drawable.smooth_selector);
                }
                if (qihuCamerasetting == null) {
                    qihuCamerasetting = new QihuCamerasetting();
                }

                qihuCamerasetting.setVideoQuality(quality_code);
                // Saves the settings as JSON in the default shared preferences under the camera
                // serial, creating the settings object on the first change.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
                Gson gson = new Gson();
                editor.putString(camera.getSn(), gson.toJson(qihuCamerasetting));
                editor.apply();

                break;
            case R.id.iv_playback://回放
                // Both this and the settings screen use request code 1, which onActivityResult
                // reads together with the result code.
                Intent intent = new Intent(getActivity(), QihuVideoReplayActivity.class);
                intent.putExtra("camera", camera);
                startActivityForResult(intent, 1);
                break;
            case R.id.iv_setting://设置
                // The settings screen receives the host's device_id plus the current name,
                // quality, talk mode and camera, so it can show and return changes.
                QihuVideoPlayActivity parentActivity = (QihuVideoPlayActivity) getActivity();
                Intent intent1 = new Intent(getActivity(), QihuReplaySettingActivity.class);
                intent1.putExtra("device_id", parentActivity.device_id);
                intent1.putExtra("devicename", devicename);
                intent1.putExtra("videoQulity", quality_code);
                intent1.putExtra("talkMode", talkMode);
                intent1.putExtra("camera", camera);
                startActivityForResult(intent1, 1);
                break;
            case R.id.iv_delete:
                linearlayout_bottom.setVisibility(View.VISIBLE);
                relative_bottommore.setVisibility(View.GONE);
                break;
            case R.id.iv_record:
            case R.id.iv_fullscreen_record:
                // Starting a recording shows the timer from zero and records into a WoHome folder
                // on external storage, creating it if missing, with a random UUID as the file
                // name.
                if (isRecord == false) {
                    iv_record.setImageResource(R.drawable.video_record_icon_pro);
                    iv_fullscreen_record.setImageResource(R.drawable.video_record_icon_pro);
                    File file2 = new File(Environment.getExternalStorageDirectory(), "WoHome");
                    if (file2 != null) {
                        if (!file2.exists()) {
                            file2.mkdirs();
                        }
                        relative_time.setVisibility(View.VISIBLE);
                        begintime("00:00:00");
                        mCameraPlayer.beginRecord(file2.getAbsolutePath(), UUID.randomUUID().toString());
                        isRecord = true;
                    }
                } else {
                    // Stopping cancels the pending tick before hiding the timer, so no further
                    // updates are scheduled.
                    stepTimeHandler.removeCallbacks(mTicker);
                    relative_time.setVisibility(View.GONE);
                    iv_record.setImageResource(R.drawable.video_record_icon_normal);
                    iv_fullscreen_record.setImageResource(R.drawable.video_record_icon_normal);
                    mCameraPlayer.endRecord();
                    isRecord = false;
                }
                break;
            case R.id.iv_video:
            case R.id.iv_fullscreen_video:
                // Saves a snapshot into the same WoHome folder under a random UUID name.
                File file2 = new File(Environment.getExternalStorageDirectory(), "WoHome");
                if (file2 != null) {
                    if (!file2.exists()) {
                        file2.mkdirs();
                    }
                    mCameraPlayer.snapShot(file2.getAbsolutePath(), UUID.randomUUID().toString());
                }
                break;
        }


    }

    /**
     * Timer state for the recording clock; begintime replaces the handler and ticker on each call.
     */
    private Handler stepTimeHandler;
    private Runnable mTicker;
    long startTime = 0;

    /**
     * Starts a clock that shows the elapsed time plus an offset parsed from time. Each call
     * creates a new Handler on the calling thread and resets startTime, so it runs once per
     * recording.
     */
    public void begintime(String time) {
        stepTimeHandler = new Handler();
        startTime = System.currentTimeMillis();
        final long moretime = DyUtils.hmsToMillis(time);
        mTicker = new Runnable() {
            public void run() {
                String content = DyUtils.showTimeCount(System.currentTimeMillis() - startTime + moretime);

                tv_video_time.setText(content);
                final long start = SystemClock.uptimeMillis();
                // Schedules the next tick on the next whole second of uptime. For example, start
                // 12345 gives end 12345 + 1000 - 345 = 13000.
                long end = start + (1 * 1000 - (start % 1000));
                stepTimeHandler.postAtTime(mTicker, end);
            }
        };
        // Runs the first tick immediately so the label is updated at once; later ticks reschedule
        // themselves until removeCallbacks stops them.
        mTicker.run();
    }

    /**
     * Receives player events; only status changes update the UI, and the other callbacks just log.
     */
    class MyPlayCallback implements PlayerCallback {
        //remember current play status
        private PlayEnums.PlayStatus mCurrPlayStatus;

        /**
         * Replays the last known status with an empty message to refresh the controls.
         */
        public void reUpdatePlayStatus() {
            updatePlayStatus(mCurrPlayStatus, "");
        }

        @Override
        public void updatePlayTime(long time) {

        }

        @Override
        public void updatePlayStatus(PlayEnums.PlayStatus playStatus, String msg) {
            // The status is stored before the switch so reUpdatePlayStatus can replay it.
            mCurrPlayStatus = playStatus;
            Log.i("video", "PlayerCallback updatePlayStatus:" + playStatus + " msg:" + msg + " sn:" + mCameraPlayer.getSn());
            Log.d("PlayerCallback", "PlayerCallback updatePlayStatus:" + playStatus + " msg:" + msg + " sn:" + mCameraPlayer.getSn());
            switch (playStatus) {
                // Connecting, waiting and unknown states show the loading indicator and hide
                // retry.
                case PlayerConnecting:
                case MasterConnecting:
                case PlayerWaiting:
                case Unknown:
                    mLoadingPb.setVisibility(View.VISIBLE);
                    mRetryBtn.setVisibility(View.INVISIBLE);
                    Log.i("video", "PlayerCallback updatePlayStatus:-----Unknown");
                    break;
                // Playing hides both indicators and enables every control with its normal icon.
                case Playing:
                    mLoadingPb.setVisibility(View.INVISIBLE);
                    mRetryBtn.setVisibility(View.INVISIBLE);
                    iv_record.setEnabled(true);
                    iv_record.setImageResource(R.drawable.video_record_icon_normal);
                    iv_video.setEnabled(true);
                    iv_video.setImageResource(R.drawable.screen_selector);
                    iv_speak.setEnabled(true);
                    iv_speak.setImageResource(R.drawable.speak_icon_normal);
                    iv_voice.setEnabled(true);
                    iv_voice.setImageResource(R.drawable.voice_icon_normal);
                    iv_fullscreen.setEnabled(true);
                    iv_playback.setEnabled(true);
                    iv_playback.setBackgroundResource(R.drawable.playback_selector);
                    iv_code.setEnabled(true);
                    Log.i("video", "PlayerCallback updatePlayStatus:------------Playing");
                    break;
                // Failed, offline and switched-off states show retry and disable the controls with
                // offline icons. Statuses not listed in this switch leave the UI unchanged.
                case PlayerFailed:
                case MasterFailed:
                case CameraOffline:
                case SoftSwitchOff:
                    mLoadingPb.setVisibility(View.INVISIBLE);
                    mRetryBtn.setVisibility(View.VISIBLE);
                    iv_record.setEnabled(false);
                    iv_record.setImageResource(R.drawable.video_record_icon_offline);
                    iv_video.setEnabled(false);
                    iv_video.setImageResource(R.drawable.video_icon_offline);
                    iv_speak.setEnabled(false);
                    iv_speak.setImageResource(R.drawable.speak_icon_offline);
                    iv_voice.setEnabled(false);
                    iv_voice.setImageResource(R.drawable.voice_icon_offline);
                    iv_fullscreen.setEnabled(false);
                    iv_playback.setEnabled(false);
                    iv_playback.setBackgroundResource(R.drawable.playback_icon_offline);
                    iv_code.setEnabled(false);
                    iv_code.setImageResource(R.drawable.smooth_icon_offline);
                    Log.i("video", "PlayerCallback updatePlayStatus:---------Off");
                    break;
            }
        }

        @Override
        public void updateQualityMode(int reso) {
            Log.d("PlayerCallback", "PlayerCallback updateQualityMode:" + reso);
        }

        @Override
        public void updateStreamFlow(int dkbps, int dvfps) {
            Log.d("PlayerCallback", "PlayerCallback updateStreamFlow dkbps:" + dkbps + " dvfps:" + dvfps);
        }

        @Override
        public void updateRecordStatus(boolean isRecord, int code, String msg, String filePath) {
            Log.d("PlayerCallback", "PlayerCallback updateCmdResult isRecord:" + isRecord + " code:" + code + " msg:" + msg + " filePath:" + filePath);
        }

        @Override
        public void updateRecordTime(int time) {
            Log.d("updateRecordTime", "PlayerCallback updateRecordTime:" + time);
        }

        @Override
        public void updateVolume(float volume) {
            Log.d("PlayerCallback", "PlayerCallback updateVolume:" + volume);
        }

        @Override
        public void notifyStreamBrake() {
            Log.d("PlayerCallback", "PlayerCallback notifyStreamBrake");
        }

        @Override
        public void updateSnapShot(int errorCode, String errorMsg, String filePath) {
            Log.d("PlayerCallback", "PlayerCallback errorCode:" + errorCode + " errorMsg:" + errorMsg + "updateSnapShot:" + filePath);
        }
    }

    /**
     * 对讲按钮的点击事件监听-长点时对讲，松开时取消
     */
    private View.OnTouchListener buttonListener = new View.OnTouchListener() {
        // Push-to-talk: pressing starts talking and shows the speaking animation, and releasing
        // ends talk and unmutes playback.
        @Override
        public boolean onTouch(View view, MotionEvent event) {


            // Returned to the view system; true consumes the event, so ACTION_UP and
            // permission-request events are consumed.
            boolean handled = true;

            // On API 23 and above, RECORD_AUDIO is checked first. Without it, the permission is
            // requested with code 101 and the press does not start talking.
            if (Build.VERSION.SDK_INT >= 23) {// 6.0及以上需要动态申请录音权限
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(
                            getActivity(),
                            new String[]
                                    {Manifest.permission.RECORD_AUDIO},
                            101);
                } else {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Returning false on ACTION_DOWN lets the view's own touch handling
                            // also see the press.
                            handled = false;
                            iv_speak.setImageResource(R.drawable.speak_icon_pro);
                            iv_fullscreen_speak.setImageResource(R.drawable.speak1_icon_pre);
                            mCameraPlayer.beginTalk();
                            iv_speaking.setVisibility(View.VISIBLE);
                            isTalk = true;
                            Log.v("video", "---------------对讲");
                            break;
                        case MotionEvent.ACTION_UP:
                            iv_speak.setImageResource(R.drawable.speak_icon_normal);
                            iv_fullscreen_speak.setImageResource(R.drawable.speak1_icon_normal);
                            mCameraPlayer.endTalk();
                            iv_speaking.setVisibility(View.GONE);
                            isTalk = false;
                            mCameraPlayer.setMute(false);
                            Log.v("video", "---------------取消对讲");
                            break;
                        // Any other action, such as a move, is left unhandled and does not change
                        // the talk state.
                        default:
                            handled = false;
                            break;
                    }
                }
            } else {
                // Below API 23, the permission is granted at install time, so the same press and
                // release handling runs without a check.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        handled = false;
                        iv_speak.setImageResource(R.drawable.speak_icon_pro);
                        iv_fullscreen_speak.setImageResource(R.drawable.speak1_icon_pre);
                        mCameraPlayer.beginTalk();
                        iv_speaking.setVisibility(View.VISIBLE);
                        isTalk = true;
                        Log.v("video", "---------------对讲");
                        break;
                    case MotionEvent.ACTION_UP:
                        iv_speak.setImageResource(R.drawable.speak_icon_normal);
                        iv_fullscreen_speak.setImageResource(R.drawable.speak1_icon_normal);
                        mCameraPlayer.endTalk();
                        iv_speaking.setVisibility(View.GONE);
                        isTalk = false;
                        mCameraPlayer.setMute(false);
                        Log.v("video", "---------------取消对讲");
                        break;
                    default:
                        handled = false;
                        break;
                }
            }
            return handled;
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Forwards the hidden state to the VdsAgent analytics hook after the framework has handled
        // it.
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Forwards the visibility hint to the VdsAgent analytics hook after the framework has
        // stored it.
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
