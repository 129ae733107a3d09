/*
 * Guides the user through resetting a 360 camera with two voice prompts before Wi-Fi setup starts.
 * The first prompt plays on open, and its completion makes the first button clickable. Pressing
 * that button reveals the reset panel and plays the second prompt, whose completion unlocks the
 * button that opens the Wi-Fi configuration screen. The first button's clickable state also
 * records whether the first prompt has finished, and onResume uses it to carry on after a pause.
 * Back closes the reset panel before leaving, and onDestroy releases both players.
 */
package com.unicom.wohome.device.activity.qihu;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wohome.R;
import com.unicom.wohome.device.common.WifiTipPop;

public class BegintoConnectQihuCam extends Activity implements View.OnClickListener {

	// 设备类型：360.ipcam.01

	private Button btn_bule_red;
	private ImageView iv_begintoconnectcamera_back;

	private TextView tv_notready;

	private MediaPlayer greedPlayer = new MediaPlayer();
	private MediaPlayer resetPlayer = new MediaPlayer();

	private RelativeLayout relative_step2; // 重置引导

	private TextView tv_nosound;
	private Button btn_heartips;
	private String hgId = "";
	private String device_id = "";
	private ImageView iv_point;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beginto_connect_qihu_cam);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!btn_bule_red.isClickable() && !greedPlayer.isPlaying()) {
			greedPlayer.start();
		}
		MobclickAgent.onPageStart(getClass().getSimpleName());
		/**必须调用**/
		MobclickAgent.onResume(this);
	}
	private void init() {
		device_id = getIntent().getStringExtra("device_id");
		btn_bule_red = (Button) findViewById(R.id.btn_bule_red);
		iv_begintoconnectcamera_back = (ImageView) findViewById(R.id.iv_begintoconnectcamera_back);
		tv_notready = (TextView) findViewById(R.id.tv_notready);
		relative_step2 = (RelativeLayout) findViewById(R.id.relative_step2);
		tv_nosound = (TextView) findViewById(R.id.tv_nosound);
		btn_heartips = (Button) findViewById(R.id.btn_heartips);
		iv_point=(ImageView)findViewById(R.id.iv_point);
		tv_notready.setOnClickListener(this);
		btn_bule_red.setOnClickListener(this);
		tv_nosound.setOnClickListener(this);
		btn_heartips.setOnClickListener(this);
		iv_begintoconnectcamera_back.setOnClickListener(this);
		// The intent must carry extras, or getExtras() returns null and this line throws.
		hgId = getIntent().getExtras().getString("hgId");
		Log.i("TAG", "hgId" + hgId);
		// Each button stays unclickable until its own prompt has finished playing.
		btn_bule_red.setClickable(false);
		btn_heartips.setClickable(false);
		// The players made when the fields were set up are released before the fields take players
		// from MediaPlayer.create. Those come back prepared, so start can follow at once.
		greedPlayer.release();
		resetPlayer.release();
		greedPlayer = MediaPlayer.create(this, R.raw.greed);
		resetPlayer = MediaPlayer.create(this, R.raw.reset);
		greedPlayer.start();
		// Making the first button clickable here is also the signal onResume checks to tell
		// whether the first prompt is still unfinished.
		greedPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer arg0) {
				btn_bule_red.setClickable(true);
				btn_bule_red.setBackgroundResource(R.drawable.btncamera_selector);
			}

		});
		// When the reset prompt ends, the button that starts Wi-Fi setup becomes usable.
		resetPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer arg0) {
				btn_heartips.setClickable(true);
				btn_heartips.setBackgroundResource(R.drawable.btncamera_selector);
			}

		});
		initalpha();
	}
	private void initalpha() {
		// Fades the dot from opaque to clear over 1000 ms and back again, forever, so one blink
		// takes 2 seconds.
		AlphaAnimation anim=new AlphaAnimation(1, 0);
		anim.setDuration(1000);
		anim.setInterpolator(new LinearInterpolator());
		anim.setRepeatCount(Animation.INFINITE);
		anim.setRepeatMode(Animation.REVERSE);
		iv_point.startAnimation(anim);
	}
	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.btn_bule_red:
			// Step two: the reset panel appears and its prompt plays, unlocking btn_heartips when
			// it ends.
			relative_step2.setVisibility(View.VISIBLE);
			resetPlayer.start();
			break;
		case R.id.tv_notready:
			showGreenLightNotReadyTip();
			break;
		case R.id.btn_heartips:
			// 开始自动连接wifi
			Intent beginIntent = new Intent(BegintoConnectQihuCam.this, QihuAutoWifiNetworkConfigActivity.class);
			// hgId and device_id are both forwarded as extras to the Wi-Fi configuration screen.
			beginIntent.putExtra("hgId", hgId);
			beginIntent.putExtra("device_id", device_id);
			startActivity(beginIntent);
			break;

		case R.id.iv_begintoconnectcamera_back:
			// The back icon behaves like onBackPressed: an open reset panel is closed first, and
			// only a second press leaves.
			if (relative_step2.getVisibility() == View.VISIBLE) {
				relative_step2.setVisibility(View.GONE);
			} else {
				finish();
			}
			break;

		case R.id.tv_nosound:
			showNoSoundTip();
			break;
		}
	}

	private void showNoSoundTip() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The tip popup is given the full screen width in pixels.
		int width =dm.widthPixels;
		new WifiTipPop(BegintoConnectQihuCam.this, width, R.layout.nosound);
	}

	/*
	 * 准备未好
	 */
	private void showGreenLightNotReadyTip() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width =dm.widthPixels;
		new WifiTipPop(BegintoConnectQihuCam.this, width, R.layout.greenlightnotready);
	}



	@Override
	protected void onPause() {
		super.onPause();
		// Only the first prompt is paused; onResume restarts it while btn_bule_red is still
		// unclickable.
		if (greedPlayer.isPlaying()) {
			greedPlayer.pause();
		}
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		/**必须调用**/
		MobclickAgent.onPause(this);
	}
	@Override
	public void onBackPressed() {
		if(relative_step2.getVisibility()==View.VISIBLE){
			relative_step2.setVisibility(View.GONE);
		}else{
			finish();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the first prompt only if it is playing, then releases both players. Released
		// players can no longer be used, so this comes last.
		if (greedPlayer.isPlaying()) {
			greedPlayer.stop();
		}
		greedPlayer.release();
		resetPlayer.release();
	}

}
