package com.unicom.wohome.device.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lechange.opensdk.listener.LCOpenSDK_EventListener;
import com.lechange.opensdk.media.LCOpenSDK_PlayWindow;
import com.unicom.wohome.App;
import com.unicom.wohome.R;
import com.unicom.wohome.device.bean.ChannelInfo;
import com.unicom.wohome.device.bean.RecordInfo;
import com.unicom.wohome.device.common.ProgressDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 播放乐橙摄像头 SD 卡上的一段录像（extras: recordInfo, channelInfo）。
 */
public class LechangeVideoRePlayActivity extends Activity implements View.OnClickListener {

    private LCOpenSDK_PlayWindow mPlayWin = new LCOpenSDK_PlayWindow();
    private Handler mHandler = new Handler();
    private RecordInfo recordInfo;
    private ChannelInfo channelInfo;
    private ProgressDialog mProgressDialog;
    private TextView mReplayTip;
    private boolean isPlaying;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lechangevideoreplay);
        recordInfo = (RecordInfo) getIntent().getSerializableExtra("recordInfo");
        channelInfo = (ChannelInfo) getIntent().getSerializableExtra("channelInfo");
        ImageView backIv = (ImageView) findViewById(R.id.backIv);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        TextView tv_time = (TextView) findViewById(R.id.tv_time);
        mProgressDialog = (ProgressDialog) findViewById(R.id.live_play_load);
        mReplayTip = (TextView) findViewById(R.id.live_play_pressed);
        backIv.setOnClickListener(this);
        mReplayTip.setOnClickListener(this);
        tv_title.setText(channelInfo.getName());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        tv_time.setText(sdf.format(new Date(recordInfo.getStartTime())) + " - "
                + new SimpleDateFormat("HH:mm:ss").format(new Date(recordInfo.getEndTime())));
        mPlayWin.initPlayWindow(this, (ViewGroup) findViewById(R.id.video_layout), 0);
        mPlayWin.setWindowListener(new LCOpenSDK_EventListener() {
            @Override
            public void onPlayerResult(int windowId, String status, int errorCode) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        stop(R.string.video_monitor_play_error);
                    }
                });
            }

            @Override
            public void onPlayBegan(int windowId) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        isPlaying = true;
                        mProgressDialog.setStop();
                        mPlayWin.playAudio();
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        play();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stop(-1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        mPlayWin.uninitPlayWindow();
    }

    private void play() {
        mReplayTip.setVisibility(View.GONE);
        mProgressDialog.setStart(getString(R.string.common_loading));
        mPlayWin.playRtspPlayback(App.lechange_token, channelInfo.getDeviceId(), channelInfo.getDeviceId(),
                channelInfo.getIndex(), recordInfo.getRecordId());
    }

    /** res &gt; 0 时显示错误提示，点击可重播。 */
    private void stop(int res) {
        if (isPlaying) {
            mPlayWin.stopAudio();
        }
        isPlaying = false;
        mPlayWin.stopRtspPlayback();
        mProgressDialog.setStop();
        if (res > 0) {
            mReplayTip.setText(res);
            mReplayTip.setVisibility(View.VISIBLE);
            Toast.makeText(this, res, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIv:
                finish();
                break;
            case R.id.live_play_pressed:
                play();
                break;
        }
    }
}
