/*
 * Live view for one networked camera. It reads the device id and name from its arguments, fetches
 * the channel list and the device details through Business, then starts a real-time stream in
 * mPlayWin. One click handler drives recording, snapshots, sound, two-way talk, pan-tilt moves and
 * switching to full screen. Stream results come back through MyBaseWindowListener, whose
 * onPlayBegan sets isPlaying, and talk results through AudioTalkerListener, which advances
 * mOpenTalk; the record, sound and PTZ actions check these flags before acting. Orientation is
 * tracked by the tag that resetViews puts on iv_fullscreen.
 */
package com.unicom.wohome.device.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.unicom.wohome.device.bean.ChannelPTZInfo;
import com.unicom.wohome.device.common.Business;
import com.unicom.wohome.device.common.MediaPlayHelper;
import com.unicom.wohome.device.common.ProgressDialog;
import com.unicom.wohome.util.DyUtils;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds on MediaPlayFragment, which provides mPlayWin, mHander, mProgressDialog, mReplayTip,
 * mOrientation, the toast and loading helpers and resetViews, all used here without being
 * declared.
 */
public class VideoLeChengPtzFragment extends MediaPlayFragment implements View.OnClickListener {
    protected static final int MediaAssist = 1;
    protected static final int MediaMain = 0;
    protected static final int RECORDER_TYPE_DAV = 3;
    protected static final int RECORDER_TYPE_MP4 = 4;
    private static final String TAG = "MediaPlayOnlineFragment";
    /**
     * Stream quality passed as the last argument of playRtspReal. The iv_code handler toggles it
     * between 1, shown with the liuchang icon and the normal-stream message, and 0, shown with the
     * gaoqing icon and the HD message. It starts at 1, which matches the icon loadDeviceInfo sets.
     */
    private int bateMode = 1;  //码流变量
    /**
     * Commands taken by sendCloudOrder. Only up, down, left, right, zoomin, zoomout and stop are
     * translated there; the diagonal values reach its default branch and leave the direction null.
     */
    public enum Cloud {
        up, down, left, right, leftUp, rightUp, leftDown, RightDown, zoomin, zoomout,stop
    }
    /**
     * Talk moves from talk_close to talk_opening in startTalk, then to talk_open when the talk
     * listener reports "4", and back to talk_close in stopTalk. The speak buttons act only in
     * talk_open and talk_close.
     */
    private enum AudioTalkStatus{
        talk_close,
        talk_opening,
        talk_open
    }

    private AudioTalkStatus mOpenTalk = AudioTalkStatus.talk_close;
    /**
     * True between a successful startRecord and stopRecord. onPause reads it to end a recording
     * and its timer when the screen goes to the background.
     */
    private boolean isRecord = false;
    /**
     * Whether stream audio is meant to be on. startTalk closes the audio without clearing this
     * flag, so stopTalk can reopen it afterwards.
     */
    private boolean isOpenSound = false;
    /**
     * Assigned only here. While it is true, the arrow buttons send PTZ commands, and pinch and
     * slide gestures leave the picture unscaled.
     */
    private boolean isPtzSupported = true ;// 判断是否支持云台
    /**
     * Whether the full-screen arrow buttons are showing. The back button and the full-screen back
     * button reset it to false and hide them.
     */
    private boolean isPtzOpen = false;
    /**
     * Set true only by onPlayBegan and false by stop. play() relies on it to stop a running stream
     * first. Recording, sound, quality switching and PTZ do nothing useful while it is false.
     */
    private boolean isPlaying;

    private boolean isfull = false;
    /**
     * Whether the full-screen title and back button are visible; tapping the full-screen overlay
     * flips it.
     */
    private boolean isshow = true;

     /**
      * Device id from the RESID argument. It fills both id arguments when the stream and the talk
      * start, and it matches channels by name in loadChannelList.
      */
     String device_id="";
     String device_name="";
     /**
      * Passed unchanged to the settings screen.
      */
     String device_style="";

    private BindDeviceInfo.ResponseData bindDeviceInfo;
    private ChannelInfo channelInfo;
    private List<ChannelInfo> mChannelInfoList;
    private String mChannelUUID;

    private TextView tv_title;//标题栏
    private TextView tv_fullscreen_title;//全屏界面标题
    private RelativeLayout  rl_top_bar;//UI界面标题栏
    private FrameLayout mFl;
    private RelativeLayout relative_fullscreen ;//横屏全屏
    private FrameLayout frame_bottom,frame_yun;//下
    private RelativeLayout relative_bottom;//底部操作栏1
    private RelativeLayout relative_bottommore;//底部操作栏2
    private ImageView iv_record, iv_video, iv_speak, iv_voice, iv_delete, iv_setting,   iv_playback,iv_code;
    private ImageView iv_fullscreen_ptz, iv_fullscreen_left, iv_fullscreen_right, iv_fullscreen_up, iv_fullscreen_down, iv_fullscreen_record, iv_fullscreen_speak, iv_fullscreen_voice;
    private ImageView iv_top,iv_bottom,iv_left,iv_right,ib_set;
    private ImageView backIv ;//UI界面返回键
    private ImageView iv_fullscreen_back;//全屏后返回键
    private ImageView iv_fullscreen_video  ;//全屏界面截图
    private ImageView iv_fullscreen ;//全屏按钮
    private TextView  tv_video_time;// 时间
    private ImageView iv_speaking,iv_red; //视频播放界面的正在说话，和录像的小红点 ，视频源
    private ImageView   iv_more;//应该是没用到
    private RelativeLayout relative_time;//录像计时的背景
    /**
     * Both of these are created by begintime, so they stay null until the first recording starts.
     * The ticker reposts itself each second until onPause or the record button removes it.
     */
    private Handler stepTimeHandler ;
    private Runnable mTicker;

    /**
     * Tells the first onResume, which fetches the device details before playing, apart from later
     * resumes, which replay straight away.
     */
    private boolean isFirst=true;
    /**
     * Capability string from the device details; loadDeviceInfo searches it for the substring
     * AudioTalk.
     */
    private String abilitys="";
    /**
     * Name of the device's first channel. Hyphens are stripped from it before it is used to build
     * capture and video file paths.
     */
    private String channelName = "";
    /**
     * Path of the current recording, set in startRecord and handed to the media scanner in
     * stopRecord.
     */
    String path= null;
    /**
     * Wall-clock start of the recording timer, set by begintime and read by every tick.
     */
    long startTime = 0 ; // 毫秒


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b= getArguments();
        device_id = b.getString("RESID");
        device_name = b.getString("name");
        device_style=b.getString("device_style");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView =inflater.inflate(R.layout.fragment_video_le_cheng_ptz, container, false);
        // 较获取布局，并设置尺寸
        // 初始化控件
        mSurfaceParentView = (ViewGroup) mView.findViewById(R.id.live_window);
        LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) mSurfaceParentView.getLayoutParams();
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        //设置长宽
        mLayoutParams.width = metric.widthPixels;
        // Integer arithmetic drops the fraction: a 1080-pixel-wide screen gives 1080 * 9 / 16 =
        // 607 pixels of height.
        mLayoutParams.height = metric.widthPixels * 9 / 16;
        mLayoutParams.setMargins(0, 10, 0, 0);
        mSurfaceParentView.setLayoutParams(mLayoutParams);
        mFl = (FrameLayout) mView.findViewById(R.id.video_layout);
        /**
         * 初始化画面，GLSurfaceView
         */
        mPlayWin.initPlayWindow(getActivity(), (ViewGroup) mView.findViewById(R.id.video_layout), 0);

        mProgressDialog = (ProgressDialog) mView.findViewById(R.id.live_play_load); // 加载动画
        // This tip is also registered with onClick below, where a tap restarts the stream.
        mReplayTip = (TextView) mView.findViewById(R.id.live_play_pressed);  // 重新播放点击

        backIv=(ImageView) mView.findViewById(R.id.backIv);
        iv_fullscreen = (ImageView) mView.findViewById(R.id.iv_fullscreen);
        rl_top_bar=(RelativeLayout) mView.findViewById(R.id.rl_top_bar);
        iv_fullscreen_back=(ImageView) mView.findViewById(R.id.iv_fullscreen_back);
        relative_fullscreen =(RelativeLayout) mView.findViewById(R.id.relative_fullscreen);
        frame_bottom=(FrameLayout) mView.findViewById(R.id.frame_bottom);
        relative_bottom=(RelativeLayout) mView.findViewById(R.id.relative_bottom);
        iv_record=(ImageView) mView.findViewById(R.id.iv_record);
        iv_video=(ImageView) mView.findViewById(R.id.iv_video);
        iv_speak=(ImageView) mView.findViewById(R.id.iv_speak);
        iv_voice=(ImageView) mView.findViewById(R.id.iv_voice);
        relative_bottommore=(RelativeLayout) mView.findViewById(R.id.relative_bottommore);
        iv_delete=(ImageView) mView.findViewById(R.id.iv_delete);
        iv_setting=(ImageView) mView.findViewById(R.id.iv_setting);
        iv_playback=(ImageView) mView.findViewById(R.id.iv_playback);
        iv_code=(ImageView) mView.findViewById(R.id.iv_code);

        iv_fullscreen_ptz=(ImageView) mView.findViewById(R.id.iv_fullscreen_ptz);
        iv_fullscreen_left=(ImageView) mView.findViewById(R.id.iv_fullscreen_left);
        iv_fullscreen_right=(ImageView) mView.findViewById(R.id.iv_fullscreen_right);
        iv_fullscreen_up=(ImageView) mView.findViewById(R.id.iv_fullscreen_up);
        iv_fullscreen_down=(ImageView) mView.findViewById(R.id.iv_fullscreen_down);
        // The full-screen arrow buttons start hidden; iv_fullscreen_ptz shows and hides them.
        iv_fullscreen_left.setVisibility(View.GONE);
        iv_fullscreen_right.setVisibility(View.GONE);
        iv_fullscreen_up.setVisibility(View.GONE);
        iv_fullscreen_down.setVisibility(View.GONE);
        iv_fullscreen_record=(ImageView) mView.findViewById(R.id.iv_fullscreen_record);
        iv_fullscreen_speak=(ImageView) mView.findViewById(R.id.iv_fullscreen_speak);
        iv_fullscreen_voice=(ImageView) mView.findViewById(R.id.iv_fullscreen_voice);

        tv_title=(TextView) mView.findViewById(R.id.tv_title);
        tv_fullscreen_title=(TextView) mView.findViewById(R.id.tv_fullscreen_title);
        iv_fullscreen_video=(ImageView)mView.findViewById(R.id.iv_fullscreen_video);
        tv_video_time=(TextView) mView.findViewById(R.id.tv_video_time);
        iv_speaking=(ImageView)mView.findViewById(R.id.iv_speaking);
        iv_red=(ImageView) mView.findViewById(R.id.iv_red);
        relative_time=(RelativeLayout) mView.findViewById(R.id.relative_time);
        frame_yun=(FrameLayout) mView.findViewById(R.id.frame_yun);
        iv_top=(ImageView) mView.findViewById(R.id.iv_top);
        iv_bottom=(ImageView) mView.findViewById(R.id.iv_bottom);
        iv_left=(ImageView) mView.findViewById(R.id.iv_left);
        iv_right=(ImageView) mView.findViewById(R.id.iv_right);
        ib_set=(ImageView) mView.findViewById(R.id.ib_set);

     //摄像头头部名字
        tv_title.setText(device_name);
        tv_fullscreen_title.setText(device_name);

        // All clicks go through onClick. loadDeviceInfo may later replace the two speak listeners
        // when the device lacks talk support.
        iv_fullscreen_video.setOnClickListener(this);
        iv_fullscreen.setOnClickListener(this);
        backIv.setOnClickListener(this);
        iv_fullscreen_back.setOnClickListener(this);

        iv_record.setOnClickListener(this);
        iv_video.setOnClickListener(this);
        iv_speak.setOnClickListener(this);
        iv_voice.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        iv_setting.setOnClickListener(this);
        iv_playback.setOnClickListener(this);
        iv_code.setOnClickListener(this);

        iv_fullscreen_record.setOnClickListener(this);
        iv_fullscreen_voice.setOnClickListener(this);
        iv_fullscreen_speak.setOnClickListener(this);

        iv_fullscreen_ptz.setOnClickListener(this);
        iv_fullscreen_left.setOnClickListener(this);
        iv_fullscreen_right.setOnClickListener(this);
        iv_fullscreen_up.setOnClickListener(this);
        iv_fullscreen_down.setOnClickListener(this);
        mReplayTip.setOnClickListener(this);

        iv_top.setOnClickListener(this);
        iv_bottom.setOnClickListener(this);
        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        ib_set.setOnClickListener(this);
        relative_fullscreen.setOnClickListener(this);

        // The request is asynchronous, so mChannelUUID is still unset while the view first shows.
        loadChannelList();

        return mView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        /**
         *控制滑动
         */
        listener = new MyBaseWindowListener();
        mPlayWin.setWindowListener(listener);
        mPlayWin.openTouchListener();
    }

    /**
     * 拿到设备数据
     */
    private void loadDeviceInfo(String did) {
        Business.getInstance().getDevInfo(did, new Handler(){
            public void handleMessage(android.os.Message msg) {
                // The spinner stops on every reply, success or failure; play() shows it again.
                mProgressDialog.setStop();
                Business.RetObject stRet = (Business.RetObject)msg.obj;
                if (msg.what == 0) {
                    bindDeviceInfo = (BindDeviceInfo.ResponseData)stRet.resp;
                    if(bindDeviceInfo!=null){
                        abilitys=bindDeviceInfo.ability;
                        List<BindDeviceInfo.ResponseData.ChannelsElement> channelsList=new ArrayList<>();
                        channelsList=bindDeviceInfo.channels;
                        channelName=channelsList.get(0).channelName;
                        Log.d("TAG",did+"设备ID---"+bindDeviceInfo.deviceId+"---"+bindDeviceInfo.name+"---"+bindDeviceInfo.brand+"---"+bindDeviceInfo.ability+"---"+channelName);
                        iv_code.setBackgroundResource(R.drawable.liuchang_selector);

                        // On the first resume, playback starts only here, once the device details
                        // have arrived.
                        play(0);//拿到数据才可以点击

                        if (!abilitys.contains("AudioTalk")) {
                            // Both orientation branches install the same toast-only listeners.
                            // They stay in place until the views are rebuilt.
                            if(getActivity().getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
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
                            }else if(getActivity().getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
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

                    }else{
                        Toast.makeText(getActivity(),"没有设备",Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(),"网络异常，请稍后重试",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        if(isFirst){
            loadDeviceInfo(device_id);
            isFirst=false;
        }else{
            play(0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // -1 means no error tip is shown.
        stop(-1);
        stopTalk();
        if(isRecord){
            stopRecord();
            // stepTimeHandler always exists here, because isRecord becomes true only just before
            // begintime runs.
            stepTimeHandler.removeCallbacks(mTicker);
            relative_time.setVisibility(View.GONE);
        }

    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        /**
         * 销毁界面 GLSurfaceView
         */
       mPlayWin.uninitPlayWindow();
    }

    @Override
    protected void resetViews(Configuration mConfiguration) {
        super.resetViews(mConfiguration);
        if(mConfiguration.orientation==Configuration.ORIENTATION_LANDSCAPE){
            frame_bottom.setVisibility(View.GONE);
            iv_fullscreen.setTag("LANDSCAPE");
        }else if(mConfiguration.orientation==Configuration.ORIENTATION_PORTRAIT){
            frame_bottom.setVisibility(View.VISIBLE);
            iv_fullscreen.setTag("PORTRAIT");
        }
    }

    /**
     * Stops a live stream first, then shows a loading message: strRes when it is positive,
     * otherwise the common loading string. It then requests the real-time stream with the current
     * bateMode. isPlaying becomes true only later, in onPlayBegan.
     */
    public void play(final int strRes){
        if (isPlaying == true) {
            stop(-1);
        }
        if (strRes > 0) {
             showLoading(strRes);
        }else {
             showLoading(R.string.common_loading);
        }
        /**
         * 开启数据流
         */
       mPlayWin.playRtspReal(App.lechange_token,device_id,device_id,0,bateMode);

    }

    /**
     * A positive res is a string resource, shown as an error tip if the fragment is still
     * attached; -1 stops without a tip. Audio is closed and isOpenSound cleared, so the next
     * onPlayBegan turns sound back on.
     */
    public void stop( final int res){
            mProgressDialog.setStop();
        isPlaying = false;
        if(isRecord==true){
        }
        if(isOpenSound){
               closeAudio();
            isOpenSound=false;
            iv_voice.setBackgroundResource(R.drawable.jingyin_on);
            iv_fullscreen_voice.setBackgroundResource(R.drawable.voice_icon_pro);

        }
          mPlayWin.stopRtspReal();
        if (mHander != null) {
            // The tip is posted to mHander rather than shown inline, and isAdded skips it once the
            // fragment has left its activity.
            mHander.post(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()){
                        if (res > 0) {
                            showErrorTip(res);
                        }
                    }
                }
            });
        }
    }
    public boolean openAudio() {
         // Returns true only when the play window reports 1. Callers change icons and isOpenSound
         // only on true.
         return mPlayWin.playAudio()==1;
    }

    public boolean closeAudio(){
       // Same rule as openAudio: a result of 1 is the only success.
       return (mPlayWin.stopAudio()==1);
    }

    /**
     * Builds an image path from the channel name and asks the play window for a snapshot. On a
     * result of 1 it registers the file with the media scanner so galleries can list it. It
     * returns the path, or null for any other result.
     */
    public String capture() {
        // The stripped name is stored back into channelName, so "A-B-1" becomes "AB1" for this and
        // every later path.
        channelName = channelName.replace("-","");
        String  strPicPath=MediaPlayHelper.getCaptureAndVideoPath(MediaPlayHelper.DHFilesType.DHImage, channelName);
        //手机截屏
        int ret=   mPlayWin.snapShot(strPicPath);
        if (ret== 1) {
            MediaScannerConnection.scanFile(getActivity(), new String[]{strPicPath}, null, null);
            Toast.makeText(getActivity(), R.string.video_monitor_image_capture_success, Toast.LENGTH_SHORT).show();
        } else {
            strPicPath = null;
            Toast.makeText(getActivity(), R.string.video_monitor_image_capture_failed, Toast.LENGTH_SHORT).show();
        }

        return strPicPath;
    }

    /**
     * Fails with a toast when no stream is playing. Otherwise it stores the video path in path for
     * stopRecord and returns true only when the play window reports 1. The caller then sets
     * isRecord and starts the timer.
     */
    public boolean startRecord() {
        boolean bRet = false;
        if (!isPlaying) {
            toast(R.string.video_monitor_video_record_failed);
            return false;
        }
       channelName=channelName.replace("-","");
        path = MediaPlayHelper.getCaptureAndVideoPath(MediaPlayHelper.DHFilesType.DHVideo, channelName);

        Log.i("TAG", "手机录像路径" + path);

        int ret = mPlayWin.startRecord(path);
        if (ret != 1) {
            bRet = false;
            toast(R.string.video_monitor_video_record_failed);
        } else {
            bRet = true;
        }
        return bRet;
    }
    /**
     * Ends the recording, resets the flag, icons and timer bar, and scans path so the video
     * appears in media apps.
     */
    public void stopRecord() {
        mPlayWin.stopRecord();
        isRecord = false;
        toast(getString(R.string.video_monitor_video_record_success));
        relative_time.setVisibility(View.GONE);
        iv_record.setBackgroundResource(R.drawable.luxiang);
        iv_fullscreen_record.setBackgroundResource(R.drawable.video_record_icon_normal);
        MediaScannerConnection.scanFile(getActivity(),new String[] { path }, null, null);


    }
    /**
     * Switches the icons, sets talk_opening and closes stream audio if it was on, without clearing
     * isOpenSound. The snapshot and full-screen speak buttons stay disabled until the talk
     * listener reports a result. The listener is set before playTalk so the result of this call
     * reaches AudioTalkerListener.
     */
    public void startTalk(){
        iv_speak.setBackgroundResource(R.drawable.lc_tonghua_pre);
        iv_fullscreen_speak.setBackgroundResource(R.drawable.speak1_icon_pre);
        mOpenTalk =AudioTalkStatus.talk_opening;
        if(isOpenSound){
            closeAudio();
            iv_voice.setBackgroundResource(R.drawable.jingyin_on);
            iv_fullscreen_voice.setBackgroundResource(R.drawable.voice_icon_pro);
        }
        iv_video.setClickable(false);
        iv_fullscreen_speak.setClickable(false);
        LCOpenSDK_Talk.setListener(new AudioTalkerListener());
        LCOpenSDK_Talk.playTalk(App.lechange_token, device_id, device_id);
    }

    /**
     * Also runs from onPause and after talk errors. It clears the listener after stopping and
     * returns to talk_close. Stream audio reopens only if sound was on before the talk and the
     * stream is still playing.
     */
    public void stopTalk(){
        iv_speak.setBackgroundResource(R.drawable.lc_tonghua);
        iv_fullscreen_speak.setBackgroundResource(R.drawable.speak1_icon_normal);
        LCOpenSDK_Talk.stopTalk();
        LCOpenSDK_Talk.setListener(null);
        mOpenTalk =AudioTalkStatus.talk_close;
        if(isOpenSound&&isPlaying){
            openAudio();
            iv_voice.setBackgroundResource(R.drawable.jingyin_off);
            iv_fullscreen_voice.setBackgroundResource(R.drawable.voice_icon_normal);
        }
        iv_voice.setClickable(true);
        iv_fullscreen_voice.setClickable(true);

    }

    class AudioTalkerListener extends LCOpenSDK_TalkerListener {


        @Override
        public void onTalkResult(String errorString,int status) {

            // Status 99 or any of the listed strings counts as failure: the error toast and
            // stopTalk are posted to mHander. "4" is the only code that moves to talk_open. Any
            // other code leaves mOpenTalk at talk_opening and the two buttons disabled.
            if((status==99)||errorString.equals("-1000") || errorString.equals("0") || errorString.equals("1") || errorString.equals("3") || errorString.equals("7")){
                if(mHander!=null){
                    mHander.post(new Runnable() {
                        @Override
                        public void run() {
                            if(isAdded()) {
                                toast(R.string.video_monitor_talk_open_error);
                                stopTalk();
                            }
                        }
                    });
                }
                // The buttons are re-enabled right in the callback, while the toast and stopTalk
                // wait for the posted runnable.
                iv_video.setClickable(true);
                iv_fullscreen_speak.setClickable(true);
            }else if(errorString.equals("4")){

                mOpenTalk =AudioTalkStatus.talk_open;
                if(mHander!=null){
                    mHander.post(new Runnable() {
                        @Override
                        public void run() {
                            if(isAdded()) {
                                toast(R.string.video_monitor_media_talk_ready);
                            }
                        }
                    });
                }
                iv_video.setClickable(true);
                iv_fullscreen_speak.setClickable(true);
            }

        }
        @Override
        public void onTalkPlayReady() {

        }

    }

    @Override
    public boolean onBackPressed() {
        if ("LANDSCAPE".equals(iv_fullscreen.getTag())) {
            relative_fullscreen.setVisibility(View.GONE);
            mOrientation = ORIENTATION.isPortRait;
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            rl_top_bar.setVisibility(View.VISIBLE);
            isPtzOpen = false;
            iv_fullscreen_ptz.setBackgroundResource(R.drawable.qp_command_icon);
            iv_fullscreen_left.setVisibility(View.GONE);
            iv_fullscreen_right.setVisibility(View.GONE);
            iv_fullscreen_up.setVisibility(View.GONE);
            iv_fullscreen_down.setVisibility(View.GONE);

        } else {
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //关闭
            case R.id.backIv:
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                break;
            //设置
            case R.id.ib_set:
            // Opens settings with request code 1; onActivityResult reads a new device name from
            // result code 2. mChannelUUID is null if the channel list has not yet arrived.
            case R.id.iv_setting:
                Intent intent1 = new Intent(getActivity(), LeChangeSettingActivity.class);
                intent1.putExtra("device_id",device_id);
                intent1.putExtra("devicename", device_name);
                intent1.putExtra("mChannelUUID", mChannelUUID);
                intent1.putExtra("device_style",device_style);
                startActivityForResult(intent1,1);
                break;
            //全屏
            case R.id.relative_fullscreen:
                // Tapping the full-screen overlay toggles the title and back button, and isshow
                // records which state is showing.
                if(isshow){
                    tv_fullscreen_title.setVisibility(View.INVISIBLE);
                    iv_fullscreen_back.setVisibility(View.INVISIBLE);
                    isshow=false;
                }else{
                    tv_fullscreen_title.setVisibility(View.VISIBLE);
                    iv_fullscreen_back.setVisibility(View.VISIBLE);
                    isshow=true;
                }
                break;
            //全屏后的返回
            case R.id.iv_fullscreen_back:
                // The same orientation toggle as iv_fullscreen, but it also hides and resets the
                // PTZ arrows.
                if ("LANDSCAPE".equals(iv_fullscreen.getTag())) {
                    relative_fullscreen.setVisibility(View.GONE);
                    mOrientation = ORIENTATION.isPortRait;
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    rl_top_bar.setVisibility(View.VISIBLE);

                } else {
                    rl_top_bar.setVisibility(View.GONE);
                    mOrientation = ORIENTATION.isLandScape;
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    relative_fullscreen.setVisibility(View.VISIBLE);

                }
                isPtzOpen = false;
                iv_fullscreen_ptz.setBackgroundResource(R.drawable.qp_command_icon);
                iv_fullscreen_left.setVisibility(View.GONE);
                iv_fullscreen_right.setVisibility(View.GONE);
                iv_fullscreen_up.setVisibility(View.GONE);
                iv_fullscreen_down.setVisibility(View.GONE);
                break;

            //声音
            case R.id.iv_voice:
            case R.id.iv_fullscreen_voice:
                // Sound can be toggled only while playing and not in any talk state. Icons and
                // isOpenSound change only when the play window reports success.
                if(mOpenTalk ==AudioTalkStatus.talk_close&&isPlaying) {
                    if (isOpenSound) {
                        boolean result = closeAudio();
                        if (result) {
                            iv_voice.setBackgroundResource(R.drawable.jingyin_on);
                            iv_fullscreen_voice.setBackgroundResource(R.drawable.voice_icon_pro);
                            toast(R.string.video_monitor_sound_close);
                            isOpenSound = false;
                        }
                    } else {
                        boolean result = openAudio();
                        if (result) {
                        iv_voice.setBackgroundResource(R.drawable.jingyin_off);
                        iv_fullscreen_voice.setBackgroundResource(R.drawable.voice_icon_normal);
                        toast(R.string.video_monitor_sound_open);
                        isOpenSound = true;
                        }
                    }
                }else{
                    toast(R.string.video_monitor_load_talk_sound_error);
                }
                break;
            //对讲
            case R.id.iv_fullscreen_speak:
            case R.id.iv_speak:
                // talk_opening reaches the default branch, so taps while a talk is connecting do
                // nothing. Closing a talk also makes both record buttons clickable.
                switch (mOpenTalk) {
                    case talk_open: {
                        toast(R.string.video_monitor_media_talk_close);
                        stopTalk();
                        iv_record.setClickable(true);
                        iv_fullscreen_record.setClickable(true);
                    }
                    break;
                    case talk_close: {
                        toastWithImg(getString(R.string.video_monitor_media_talk), R.drawable.live_pic_talkback);
                        startTalk();
                    }
                    break;
                    default:
                        break;
                }
                break;
            case R.id.iv_fullscreen:
                // The tag set by resetViews decides the direction, and mOrientation is set before
                // the new orientation is requested.
                if ("LANDSCAPE".equals(iv_fullscreen.getTag())) {
                    relative_fullscreen.setVisibility(View.GONE);
                    mOrientation = ORIENTATION.isPortRait;
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    rl_top_bar.setVisibility(View.VISIBLE);
                } else {
                    rl_top_bar.setVisibility(View.GONE);
                    mOrientation = ORIENTATION.isLandScape;
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    relative_fullscreen.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.iv_code:
                    // A quality switch restarts the stream through play, which stops the current
                    // one first; nothing happens while no stream is playing. For example, bateMode
                    // 1 becomes 0, the HD icon is set and play shows the HD message while loading.
                    if (isPlaying) {
                        if (bateMode == 0) {
                            bateMode = 1;
                            iv_code.setBackgroundResource(R.drawable.liuchang_selector);
                            play(R.string.video_monitor_change_stream_normal);
                        }else if (bateMode == 1) {
                            bateMode = 0;
                            iv_code.setBackgroundResource(R.drawable.gaoqing_selector);
                            play(R.string.video_monitor_change_stream_hd);
                        }
                    }
                break;

            case R.id.iv_playback:
                // The replay screen gets the device id and name through a Bundle of extras.
                Intent intent = new Intent(getActivity(), LechangeLocalReplayActivity.class);
                Bundle bb = new Bundle();
                bb.putString("device_id", device_id);
                bb.putString("name", ""+device_name);
                intent.putExtras(bb);
                startActivity(intent);
                break;

            case R.id.iv_delete:
                // Shows the first bottom bar and hides the second.
                relative_bottom.setVisibility(View.VISIBLE);
                relative_bottommore.setVisibility(View.GONE);
                break;


            case R.id.iv_right:
                // Portrait direction pad: it sends a short move and highlights the pressed side.
                // The background returns to normal when a PTZ reply arrives in sendCloudOrder.
                sendCloudOrder(Cloud.right, true);
                frame_yun.setBackgroundResource(R.drawable.yunpan_right);
                break;

            case R.id.iv_record:
            case R.id.iv_fullscreen_record:
                // On success it marks recording, swaps the icons, shows the timer bar and starts
                // the ticker from 00:00:00. Stopping removes the ticker callbacks so the time
                // stops updating.
                if (isRecord == false) {
                    boolean result = startRecord();
                    if (result) {
                        toastWithImg(getString(R.string.video_monitor_media_record), R.drawable.live_pic_record);
                        isRecord = true;
                        iv_record.setBackgroundResource(R.drawable.luxiang_pre);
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
            case R.id.iv_video://截屏
            case R.id.iv_fullscreen_video:
                capture();
                break;
            case R.id.iv_fullscreen_left:
                sendCloudOrder(Cloud.left, true);
                break;
            case R.id.iv_fullscreen_right:
                sendCloudOrder(Cloud.right, true);
                break;
            case R.id.live_play_pressed:
                // Tapping the replay tip restarts the stream with the default loading text.
                play(0);
                break;

            case R.id.iv_top:
                sendCloudOrder(Cloud.up, true);
                frame_yun.setBackgroundResource(R.drawable.yunpan_top);
                break;
            case R.id.iv_bottom:
                sendCloudOrder(Cloud.down, true);
                frame_yun.setBackgroundResource(R.drawable.yunpan_down);
                break;
            case R.id.iv_left:
                sendCloudOrder(Cloud.left, true);
                frame_yun.setBackgroundResource(R.drawable.yunpan_left);
                break;

            case R.id.iv_fullscreen_ptz:
                // Shows or hides the four full-screen arrow buttons. Their clicks go to
                // sendCloudOrder without the portrait pad's highlight.
                if (isPtzOpen) {
                    isPtzOpen = false;
                    iv_fullscreen_ptz.setBackgroundResource(R.drawable.qp_command_icon);
                    iv_fullscreen_left.setVisibility(View.GONE);
                    iv_fullscreen_right.setVisibility(View.GONE);
                    iv_fullscreen_up.setVisibility(View.GONE);
                    iv_fullscreen_down.setVisibility(View.GONE);
                } else {
                    isPtzOpen = true;
                    iv_fullscreen_ptz.setBackgroundResource(R.drawable.qp_command_icon_pre);
                    iv_fullscreen_left.setVisibility(View.VISIBLE);
                    iv_fullscreen_right.setVisibility(View.VISIBLE);
                    iv_fullscreen_up.setVisibility(View.VISIBLE);
                    iv_fullscreen_down.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.iv_fullscreen_up:
                sendCloudOrder(Cloud.up, true);
                break;
            case R.id.iv_fullscreen_down:
                sendCloudOrder(Cloud.down, true);
                break;
            default:
                break;
        }
    }


    /**
     * 获取设备
     */
    private void loadChannelList() {
        Log.i("TAG", "初始化数据");
        Business.getInstance().getChannelList(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Business.RetObject stRet = (Business.RetObject) msg.obj;
                if (msg.what == 0) {
                    mChannelInfoList = (List<ChannelInfo>) stRet.resp;
                    if (mChannelInfoList != null && mChannelInfoList.size() > 0) {
                        for (int i = 0; i < mChannelInfoList.size(); i++) {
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


        @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 1:
                switch (resultCode){
                    case 2:
                         device_name= data.getStringExtra("devicename");
                        tv_title.setText(device_name);
                        tv_fullscreen_title.setText(device_name);
                        break;


                }
                break;
        }
    }

    /**
     * Receives stream results and touch gestures from mPlayWin; what each gesture does depends on
     * isPtzSupported.
     */
    class MyBaseWindowListener extends LCOpenSDK_EventListener {
        @Override
        public void onPlayerResult(int windowID, String errorCode,int status) {
            // Status 99 or codes 0, 1, 3 and 7 count as play failures. stop then runs on mHander
            // with the play-error tip, and stop posts that tip once more.
            if((status==99)||errorCode.equals("0") || errorCode.equals("1") || errorCode.equals("3") || errorCode.equals("7")){
                if(mHander!=null){
                    mHander.post(new Runnable() {
                        @Override
                        public void run() {
                            if(isAdded()) {
                                stop(R.string.video_monitor_play_error);
                            }
                        }
                    });
                }
            }

        }

        @Override
        public void onPlayBegan(int windowID) {
            isPlaying=true;
            if (mHander!=null){
                mHander.post(new Runnable() {
                    @Override
                    public void run() {
                        if(isAdded()) {
                            if (mOpenTalk == AudioTalkStatus.talk_close && isPlaying) {
                                if (isOpenSound) {
                                    boolean result = closeAudio();
                                    if (result) {
                                        iv_voice.setBackgroundResource(R.drawable.jingyin_on);
                                        iv_fullscreen_voice.setBackgroundResource(R.drawable.voice_icon_pro);
                                        isOpenSound = false;
                                    }
                                } else {
                                    boolean result = openAudio();
                                    if (result) {
                                        iv_voice.setBackgroundResource(R.drawable.jingyin_off);
                                        iv_fullscreen_voice.setBackgroundResource(R.drawable.voice_icon_normal);
                                        isOpenSound = true;
                                    }
                                }
                            }
                        }
                    }
                });
            }
            // The spinner is stopped directly from the callback, not through mHander.
            mProgressDialog.setStop();
        }
        @Override
        public void onStreamCallback(int windowID, byte[] streamData, int length) {
            Log.d("MediaPlayOnlineFragment", "LCOpenSDK_EventListener::onStreamCallback-size : " + length);
            try {
                String file = getActivity().getFilesDir().getPath() + "/streamCallback.ts";
                FileOutputStream fout = new FileOutputStream(file,true);
                try {
                    fout.write(streamData);
                } finally {
                    fout.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onWindowLongPressBegin(int windowID, Direction direction, float x, float y) {

       }

        @Override
        public void onWindowLongPressEnd(int windowID) {

        }

        @Override
        public void onWindowDBClick(int windowID, float x, float y) {
        }

        @Override
        public void onZooming(int windowID, float dScale) {
            // Pinch scales the picture only when PTZ is not supported.
            if (!isPtzSupported){
                mPlayWin.doScale(dScale);
            }
        }

        @Override
        public void onZoomEnd(int windowID, ZoomType zoom) {
            Log.d(TAG, "onZoomEnd" + zoom);
            if (!isPtzSupported){
            }
        }

        @Override
        public boolean onSlipBegin(int windowID, Direction direction, float x, float y) {
            // Returns true on every path; the unsupported branch only logs when zoomed in.
            if (isPtzSupported){
                return true;
            }else{
                if (mPlayWin.getScale() > 1.0f) {
                    Log.d("MediaPlayOnlineFragment", "onflingBegin ");
                }
            }
            return true;
        }

        @Override
        public void onSlipping(int windowID, Direction direction, float preX,
                               float preY, float x, float y) {
            // Panning moves the picture only when PTZ is off and the scale is above 1.0.
            if (!isPtzSupported){
                if (mPlayWin.getScale() > 1.0f) {
                    Log.d("MediaPlayOnlineFragment", "onflingBegin onFlinging");
                    mPlayWin.doTranslate(x, y);
                }
            }


        }

        @Override
        public void onSlipEnd(int windowID, Direction direction, float x,
                              float y) {
            if (!isPtzSupported){
                if (mPlayWin.getScale() > 1.0f) {
                    Log.d("MediaPlayOnlineFragment", "onflingBegin onFlingEnd");
                }
            }

        }

        /**
         * Maps a gesture direction to VideoLechengFragment's Cloud values, including the
         * diagonals; any other direction gives null.
         */
        private VideoLechengFragment.Cloud direction2Cloud(Direction direction) {
            VideoLechengFragment.Cloud cloud = null;
            switch (direction) {
                case Up: {
                    cloud = VideoLechengFragment.Cloud.up;
                }
                break;
                case Down:
                    cloud = VideoLechengFragment.Cloud.down;
                    break;
                case Left:
                    cloud = VideoLechengFragment.Cloud.left;
                    break;
                case Right:
                    cloud = VideoLechengFragment.Cloud.right;
                    break;
                case Left_up:
                    cloud = VideoLechengFragment.Cloud.leftUp;
                    break;
                case Left_down:
                    cloud = VideoLechengFragment.Cloud.leftDown;
                    break;
                case Right_up:
                    cloud = VideoLechengFragment.Cloud.rightUp;
                    break;
                case Right_down:
                    cloud = VideoLechengFragment.Cloud.RightDown;
                    break;
                default:
                    break;
            }
            return cloud;
        }
    }

    /**
     * Does nothing unless PTZ is supported and the stream is playing. It builds a Move with the
     * mapped direction, or a Stop with no direction for Cloud.stop; the diagonals leave the
     * direction null. Every command uses the short duration, and longclick only reaches the log.
     */
    private void sendCloudOrder(Cloud cmd, boolean longclick) {
        if (isPtzSupported&&isPlaying) {

            Log.d("MediaPlayOnlineFragment", "-----is longclick:" + longclick);
            /* 发送云台控制信息 */
            ChannelPTZInfo.Operation operation = ChannelPTZInfo.Operation.Move;


            ChannelPTZInfo.Direction direction = null;
            switch (cmd) {
                case up: {
                    direction = ChannelPTZInfo.Direction.Up;
                    Log.d("MediaPlayOnlineFragment", "-----Up");
                }
                break;
                case down:
                    direction = ChannelPTZInfo.Direction.Down;
                    Log.d("MediaPlayOnlineFragment", "-----Down");
                    break;
                case left:
                    direction = ChannelPTZInfo.Direction.Left;
                    Log.d("MediaPlayOnlineFragment", "-----case left");
                    break;
                case right:
                    direction = ChannelPTZInfo.Direction.Right;
                    Log.d("MediaPlayOnlineFragment", "-----case right");
                    break;
                case zoomin:
                    direction = ChannelPTZInfo.Direction.ZoomIn;
                    Log.d("MediaPlayOnlineFragment", "-----ZoomIn");
                    break;
                case zoomout:
                    direction = ChannelPTZInfo.Direction.ZoomOut;
                    Log.d("MediaPlayOnlineFragment", "-----ZoomOut");
                    break;
               case stop:
                    Log.d("MediaPlayOnlineFragment", "-----stop");
                    operation = ChannelPTZInfo.Operation.Stop;
                    break;
                default:
                    break;
             }

            ChannelPTZInfo ptzInfo = new ChannelPTZInfo(operation, direction);
            ptzInfo.setDuration(ChannelPTZInfo.Duration.Short);
            // While the fragment is attached, the reply resets the pad background; a failure
            // toasts the message carried in RetObject.
            Business.getInstance().AsynControlPtz(device_id, ptzInfo, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (isAdded() && getActivity() != null) {
                        Business.RetObject mRetObject = (Business.RetObject) msg.obj;
                        frame_yun.setBackgroundResource(R.drawable.yunpan_normal);
                        if (msg.what == 0) {
                            Log.d("MediaPlayOnlineFragment", "-----control result: true");
                        } else {
                            toast(mRetObject.mMsg);
                        }
                    }else{
                        Log.d("MediaPlayOnlineFragment", "*******page not exits");
                    }
                }
            });
        }

    }

    /**
     * 计时器
     */
    public void begintime(String sumlong){
        stepTimeHandler = new Handler();
        startTime = System.currentTimeMillis();
        final long moretime = DyUtils.hmsToMillis(sumlong);
        mTicker = new Runnable() {

            public void run() {
                long star = System.currentTimeMillis();
                // Elapsed time uses wall-clock currentTimeMillis, while the scheduling below uses
                // uptimeMillis.
                String sib = DyUtils.showTimeCount(star - startTime + moretime);
                tv_video_time.setText(sib);
                long now = SystemClock.uptimeMillis();
                // Rounds up to the next whole uptime second: now = 12345 gives 12345 + (1000 -
                // 345) = 13000, and now = 13000 gives 14000.
                long next = now + (1000 - now % 1000);
                // Reposts through the field mTicker, so removeCallbacks(mTicker) on the same
                // handler ends the loop.
                stepTimeHandler.postAtTime(mTicker, next);
            }
        };
        mTicker.run();
    }
}
