/*
 * Runs a full-screen-capable live view for one network camera. onCreate reads the device id, binds
 * the views and click handlers, sizes the player to 16:9 and, if a network is up, asks the device
 * service for a play URL; getvideourl's response then shows an offline placeholder or starts RTMP
 * playback in the VideoView. While video plays, onClick handles recording, snapshots, muting, pan
 * requests, switching to the replay screen and toggling between portrait and landscape full
 * screen. The isFull, isRecord and muteState fields are shared by onClick and onBackPressed so
 * that both layouts show the same state. A Handler-driven ticker updates the recording timer
 * labels, and the activity lifecycle pauses, resumes and finally releases the player and sound
 * pool.
 */
package com.unicom.wohome.device.activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.common.app.net.response.ResponseBean;
import com.beldelix.app.net.HttpRequest;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.JsonUtil;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wohome.App;
import com.unicom.wohome.R;
import com.unicom.wohome.device.bean.DeviceControlinfo;
import com.unicom.wohome.device.bean.DeviceStatus;
import com.unicom.wohome.device.bean.FenvavelVideourl;
import com.unicom.wohome.device.bean.platinfo;
import com.unicom.wohome.ui.DashedLineView;
import com.unicom.wohome.ui.dialoglikeios.DialogClickListener;
import com.unicom.wohome.util.DyUtils;
import com.unicom.wohome.util.GsonRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.widget.VideoView;

public class FenvavelVideoPlayActivity extends BaseActivity implements
		View.OnClickListener, IMediaPlayer.OnAudioListener,
		IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener,
		IMediaPlayer.OnErrorListener {
	private final String TAG = FenvavelVideoPlayActivity.class.getSimpleName();
	private View view_display_up;
	private View view_display_left;
	private View view_display_right;
	private View view_display_down;
	private FrameLayout fm01;// 录像
	private FrameLayout fm02;// 拍照
	private FrameLayout fm03;// 回放
	private FrameLayout fm04;// 全屏
	private ImageView iv_fm01;// 录像
	private LinearLayout linear_action;// 支持云台
	private LinearLayout linear_unaction;// 不支持云台
	private FrameLayout fm_fullscreen_01;// 录像
	private FrameLayout fm_fullscreen_02;// 拍照
	private FrameLayout fm_fullscreen_03;// 回放
	private FrameLayout fm_fullscreen_04;// 全屏
	private FrameLayout fm_fullscreen_05;// 静音
	private ImageView iv_fullscreen_01,iv_fullscreen_top,iv_fullscreen_left,iv_fullscreen_right;// 录像，云台方向
	private String deviceid = "";
	private String name = "";
	final String access_token = "";
	private SoundPool soundPool;
	/**
	 * Maps a local key to the id that SoundPool.load returned; key 1 is the shutter sound played
	 * before each snapshot.
	 */
	private HashMap<Integer, Integer> musicId = new HashMap<Integer, Integer>();
	private ImageView backIv;
	private RelativeLayout rl_top_bar;
	private TextView tv_title;
	// -------------判断竖向播放，还是平铺-----
	private boolean isFull = false;
	// --求屏的宽高--
	private int screenWidth;
	private int screenHeight;
	// --设置播放容器--
	private FrameLayout flVideoContainer;
	private ImageView iv_notconnect;

	// -------------黑色背景-------
	private View black_bg;

	// -----是否在录象-------
	public boolean isRecord = false;
	/**
	 * Stays null until getvideourl's response arrives; it is passed as-is to the replay screen.
	 */
	private FenvavelVideourl Videourl;
	/**
	 * Copied from the live-play response; nothing else in this class reads it.
	 */
	int Connect_type = 0;

	/**
	 * Device status from the live-play response; a value of zero or below sends getvideourl down
	 * its offline branch.
	 */
	int status;

	// -------播放容器-------
	private RelativeLayout video_play_container;
	// -------视频控件-------
	private VideoView videoview;
	// -------视频状态-----
	private TextView tv_video_status;
	private TextView tv_video_status00;
	// -----时间-----
	private TextView tv_video_time;
	// -----播放声音--------
	private ImageView iv_voice_ll;
	// ----默认图层
	private ImageView iv_default;
	// ---根布局----
	private RelativeLayout linear_action_area;
	private RelativeLayout relatve_root;
	// ---说话----
	private ImageView iv_say_ll;
	private RelativeLayout relative_default;
	/**
	 * 0 means audio plays and 1 means muted; it is passed straight to videoview.mute and picks the
	 * speaker or muted icon.
	 */
	int muteState = 0;
	/**
	 * Stays "0" until deviceplatinfo's response sets it; anything but "1" makes full-screen mode
	 * hide the pan arrows and replay button.
	 */
	private String platmove = "0";
	/**
	 * Loop condition for ThreadShow; the lifecycle methods and the handler clear it to stop the
	 * polling loop.
	 */
	boolean flag = true;
	/**
	 * Bundle key under which onSaveInstanceState stores the device id so that onCreate can restore
	 * it.
	 */
	private String deviceIdStr = "deviceId";

	// -------------显示全屏的时间，状态
	private TextView tv_fullscreen_status;
	private TextView tv_fullscreen_time;
	// -------------声音
	private ImageView iv_fullscreen_05;
	private TextView tv_voicetip;
	private ImageView iv_zoom_in;
	private DashedLineView view_line;

	@Override
	public int rootViewRes() {

		return R.layout.activity_video_play_display;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The intent extras take precedence; the saved state is read only when the intent has no
		// extras at all.
		super.onCreate(savedInstanceState);
		Log.i("TAG", "开始播放爱耳目视频");
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			deviceid = bundle.getString("device_id");
			name = bundle.getString("name");
		} else {
			if (savedInstanceState != null
					&& savedInstanceState.containsKey(deviceIdStr)) {
				deviceid = savedInstanceState.getString(deviceIdStr);
			}
		}
		Log.i("TAG", "deviceid" + deviceid);
		Log.i("TAG", "name" + name);
		// 初始化控件
		intRes();
		//------------初始化，拍照声音
		// 音效池
		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		// SoundPool.load returns the sound id; it is stored under key 1 so that the snapshot
		// handlers can play it.
		musicId.put(1, soundPool.load(this, R.raw.paizhao, 1));

		// ----求屏的宽高----
		DisplayMetrics display = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(display);
		screenWidth = display.widthPixels;
		screenHeight = display.heightPixels;
		flVideoContainer = (FrameLayout) findViewById(R.id.video_container);
		// Keeps the player at 16:9 of the screen width; for example a 1080 px wide screen gives
		// 1080 * 9 / 16 = 607 px (integer division drops the .5).
		flVideoContainer.getLayoutParams().height = screenWidth * 9 / 16;
		// Without a network no URL request is made and nothing retries it, so the player stays
		// empty until the activity is recreated.
		if (!isNetworkAvailable(FenvavelVideoPlayActivity.this)) {
			Toast.makeText(FenvavelVideoPlayActivity.this, "当前网络不可用,请稍后再试!",
					Toast.LENGTH_SHORT).show();
		} else {
			getvideourl(deviceid);
		}

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Stores the id before calling super so that it is in the bundle the system keeps.
		savedInstanceState.putString(deviceIdStr, deviceid);
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.device, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_delete_device) {
			// The delete request is sent only after the user confirms; cancelling does nothing.
			showIosChoiceDialog("确认删除此摄像头", "取消", "确定", new DialogClickListener() {

				@Override
				public void onClick(View v) {

					super.onClick(v);
					showProgressDialog("正在删除此摄像头.");
					// Asks the server to unbind this device; the reply comes back through
					// onHttpResponse, which treats it as the result of this deletion.
					HttpRequest.getInstance().bindDevice("del", deviceid,
							"fenvavel.ipcam.01", "", "", getHandler());
				}
			});
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onStart() {

		super.onStart();

	}

	// 初始化
	private void intRes() {
		// Binds every view from the layout; intEvent runs last because it registers listeners on
		// these fields and needs them non-null.
		view_display_up = findViewById(R.id.view_display_up);
		view_display_left = findViewById(R.id.view_display_left);
		view_display_right = findViewById(R.id.view_display_right);
		view_display_down = findViewById(R.id.view_display_down);
		videoview = (VideoView) findViewById(R.id.videoview);
		video_play_container = (RelativeLayout) findViewById(R.id.video_play_container);
		iv_fm01 = (ImageView) findViewById(R.id.iv_fm01);
		tv_video_status = (TextView) findViewById(R.id.tv_video_status);
		tv_video_time = (TextView) findViewById(R.id.tv_video_time);
		iv_say_ll = (ImageView) findViewById(R.id.iv_say_ll);
		black_bg = findViewById(R.id.black_bg);

		fm01 = (FrameLayout) findViewById(R.id.fm01);
		fm02 = (FrameLayout) findViewById(R.id.fm02);
		fm03 = (FrameLayout) findViewById(R.id.fm03);
		fm04 = (FrameLayout) findViewById(R.id.fm04);
		iv_voice_ll = (ImageView) findViewById(R.id.iv_voice_ll);

		// 获取根布局
		relatve_root = (RelativeLayout) findViewById(R.id.relatve_root);
		relative_default = (RelativeLayout) findViewById(R.id.relative_default);
		tv_video_status00 = (TextView) findViewById(R.id.tv_video_status00);
		linear_action = (LinearLayout) findViewById(R.id.linear_action);
		linear_action_area = (RelativeLayout) findViewById(R.id.linear_action_area);
		linear_unaction = (LinearLayout) findViewById(R.id.linear_unaction);
		view_line = (DashedLineView) findViewById(R.id.view_line);
		tv_fullscreen_status = (TextView) findViewById(R.id.tv_fullscreen_status);
		tv_fullscreen_time = (TextView) findViewById(R.id.tv_fullscreen_time);
		tv_voicetip = (TextView) findViewById(R.id.tv_voicetip);
		iv_zoom_in = (ImageView) findViewById(R.id.iv_zoom_in);

		iv_fullscreen_top= (ImageView) findViewById(R.id.iv_fullscreen_top);
		iv_fullscreen_left= (ImageView) findViewById(R.id.iv_fullscreen_left);
		iv_fullscreen_right= (ImageView) findViewById(R.id.iv_fullscreen_right);

		iv_fullscreen_01 = (ImageView) findViewById(R.id.iv_fullscreen_01);
		// 录像
		fm_fullscreen_01 = (FrameLayout) findViewById(R.id.fm_fullscreen_01);
		// 拍照
		fm_fullscreen_02 = (FrameLayout) findViewById(R.id.fm_fullscreen_02);
		// 回放
		fm_fullscreen_03 = (FrameLayout) findViewById(R.id.fm_fullscreen_03);
		// 全屏
		fm_fullscreen_04 = (FrameLayout) findViewById(R.id.fm_fullscreen_04);
		// 静音
		fm_fullscreen_05 = (FrameLayout) findViewById(R.id.fm_fullscreen_05);
		iv_fullscreen_05 = (ImageView) findViewById(R.id.iv_fullscreen_05);

		// ---连接失败----
		iv_notconnect = (ImageView) findViewById(R.id.iv_notconnect);
		tv_title = (TextView) findViewById(R.id.tv_title);
		rl_top_bar = (RelativeLayout) findViewById(R.id.rl_top_bar);
		backIv = (ImageView) findViewById(R.id.backIv);
		// Sets the title from the device name taken in onCreate.
		tv_title.setText(name);
		intEvent();
	}


	// 初始化事件
	private void intEvent() {
		// Routes every control, in portrait and in full screen, to this activity's onClick.
		view_display_up.setOnClickListener(this);
		view_display_left.setOnClickListener(this);
		view_display_right.setOnClickListener(this);
		view_display_down.setOnClickListener(this);
		fm01.setOnClickListener(this);
		fm02.setOnClickListener(this);
		fm03.setOnClickListener(this);
		fm04.setOnClickListener(this);
		iv_voice_ll.setOnClickListener(this);
		iv_zoom_in.setOnClickListener(this);
		iv_fullscreen_top.setOnClickListener(this);
		iv_fullscreen_left.setOnClickListener(this);
		iv_fullscreen_right.setOnClickListener(this);
		backIv.setOnClickListener(this);
		fm_fullscreen_03.setOnClickListener(this);
		fm_fullscreen_01.setOnClickListener(this);
		fm_fullscreen_02.setOnClickListener(this);
		fm_fullscreen_04.setOnClickListener(this);
		fm_fullscreen_05.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Portrait and full-screen buttons that do the same job share cases or mirror each other,
		// and each keeps the matching icon in the other layout in step.
		switch (v.getId()) {
		case R.id.backIv:
			finish();
			break;
		// -----竖屏-----
		case R.id.iv_zoom_in:
			// Only acts in full screen; the restore steps match onBackPressed.
			if (isFull) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, screenWidth * 9 / 16);
				flVideoContainer.setLayoutParams(lp);
				getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				relatve_root.setVisibility(View.GONE);
				initLandActionBar(true);
				// 是否在录像
				if (isRecord) {
					tv_video_status.setVisibility(View.VISIBLE);
					tv_video_time.setVisibility(View.VISIBLE);
					tv_fullscreen_status.setVisibility(View.GONE);
					tv_fullscreen_time.setVisibility(View.GONE);
					iv_fm01.setBackgroundResource(R.drawable.bg_iv_luxiang_pre);
				} else {
					tv_video_status.setVisibility(View.GONE);
					tv_video_time.setVisibility(View.GONE);
					tv_fullscreen_status.setVisibility(View.GONE);
					tv_fullscreen_time.setVisibility(View.GONE);
					iv_fm01.setBackgroundResource(R.drawable.bg_iv_luxiang);
				}
				isFull = false;
			}
			break;
		// -----直播-上-------
		case R.id.view_display_up:
		case R.id.iv_fullscreen_top:
			// Pan requests are sent without waiting for a reply; deviceControl ignores both
			// success and failure.
			deviceControl("move", deviceid, "up", "");
			break;
		// -----直播-下-------
		case R.id.view_display_down:
			// Down has only a portrait control; the full-screen layout offers just top, left and
			// right.
			deviceControl("move", deviceid, "down", "");
			break;
		// -----直播-左--------
		case R.id.view_display_left:
		case R.id.iv_fullscreen_left:
			deviceControl("move", deviceid, "left", "");
			break;
		case R.id.fm_fullscreen_05:
			//-----静音---
			if (muteState == 0) {
				Log.i("TAG", "切换到1");
				videoview.mute(1);
				muteState = 1;
				iv_voice_ll.setImageResource(R.drawable.jingyin_140);
				iv_fullscreen_05.setImageResource(R.drawable.jingyin_140);
				tv_voicetip.setText("声音关闭");
			} else {
				Log.i("TAG", "切换到0");
				videoview.mute(0);
				muteState = 0;
				iv_voice_ll.setImageResource(R.drawable.shengyin_pre_140);
				iv_fullscreen_05.setImageResource(R.drawable.shengyin_pre_140);
				tv_voicetip.setText("播放声音");
			}
			break;
		// -----直播-右--------
		case R.id.view_display_right:
		case R.id.iv_fullscreen_right:
			deviceControl("move", deviceid, "right", "");
			break;

		case R.id.fm03:
			//-------列表录像回放-----
			Intent intentReplay = new Intent(FenvavelVideoPlayActivity.this,
					FenvavelVideoReplayActivity.class);
			// Videourl is null if the live-play response has not arrived yet or the request
			// failed.
			intentReplay.putExtra("deviceid", deviceid);
			intentReplay.putExtra("Videourl", Videourl);
			intentReplay.putExtra("name", name);
			startActivity(intentReplay);
			break;
		case R.id.fm_fullscreen_01:
			// -------全屏录像----
			if(videoview.isPlaying()){
				// The file name is generated on every tap, and is used only when a recording
				// starts.
				String recodName = getFileName(2);
				Log.i("TAG", "recodName" + recodName);
				if (isRecord) {
					iv_fm01.setBackgroundResource(R.drawable.bg_iv_luxiang);
					iv_fullscreen_01.setBackgroundResource(R.drawable.bg_iv_luxiang);
					tv_fullscreen_status.setVisibility(View.GONE);
					tv_fullscreen_time.setVisibility(View.GONE);
					// Stops the ticker before stopping the recorder so that the hidden timer
					// labels stop updating.
					stepTimeHandler.removeCallbacks(mTicker);
					videoview.stopRecord();
				} else {
					tv_fullscreen_status.setText("摄像头正在录像......");
					iv_fm01.setBackgroundResource(R.drawable.bg_iv_luxiang_pre);
					tv_fullscreen_status.setVisibility(View.VISIBLE);
					tv_fullscreen_time.setVisibility(View.VISIBLE);
					iv_fullscreen_01.setBackgroundResource(R.drawable.bg_iv_luxiang_pre);
					// Restarts the elapsed-time display from zero; both timer labels are updated
					// by the same ticker.
					begintime("00:00:00");
					videoview.startRecord(recodName);
				}
				// Flipped only when video is playing, so a tap before playback starts leaves the
				// recording state unchanged.
				isRecord = !isRecord;
			}
			break;
		// Same toggle as the full-screen version, but it updates only the portrait labels; fm04
		// syncs the full-screen labels from isRecord on entry.
		case R.id.fm01:
			// -------录像----
			if(videoview.isPlaying()){
				String recodName = getFileName(2);
				Log.i("TAG", "recodName" + recodName);
				if (isRecord) {
					iv_fm01.setBackgroundResource(R.drawable.bg_iv_luxiang);
					tv_video_status.setVisibility(View.GONE);
					tv_video_time.setVisibility(View.GONE);
					stepTimeHandler.removeCallbacks(mTicker);
					videoview.stopRecord();
				} else {
					tv_video_status.setText("摄像头正在录像......");
					iv_fm01.setBackgroundResource(R.drawable.bg_iv_luxiang_pre);
					tv_video_status.setVisibility(View.VISIBLE);
					tv_video_time.setVisibility(View.VISIBLE);
					begintime("00:00:00");
					videoview.startRecord(recodName);
				}
				isRecord = !isRecord;
			}
			break;
		case R.id.fm_fullscreen_02:
			if(videoview.isPlaying()){
				// ------拍照
				soundPool.play(musicId.get(1), 1, 1, 0, 0, 1);
				String fileName = getFileName(1);
				Log.i("FenvavelVideoPlayActivity", "fileName" + fileName);
				// Grabs the current frame from the player; saveBitmapTofile reports failure if
				// this returns null.
				Bitmap bitmap = videoview.takePicture();
				if (saveBitmapTofile(bitmap, fileName)) {
					Toast.makeText(FenvavelVideoPlayActivity.this, "保存成功",
							Toast.LENGTH_SHORT).show();
					// Registers the saved JPEG with the media store so that it appears in the
					// gallery.
					updateGallery(new File(fileName));
				} else {
					Toast.makeText(FenvavelVideoPlayActivity.this, "保存失败",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.fm02:
			if(videoview.isPlaying()){
				// ------拍照
				soundPool.play(musicId.get(1), 1, 1, 0, 0, 1);
				String fileName = getFileName(1);
				Log.i("FenvavelVideoPlayActivity", "fileName:  " + fileName);
				Bitmap bitmap = videoview.takePicture();
				// Builds the File before saving so that a null path never reaches the File
				// constructor; updateGallery runs only on success, when the path is non-null.
				File file = fileName != null ? new File(fileName) : null;
				if (saveBitmapTofile(bitmap, fileName)) {
					Toast.makeText(FenvavelVideoPlayActivity.this, "保存成功",
							Toast.LENGTH_SHORT).show();
					updateGallery(file);
				} else {
					Toast.makeText(FenvavelVideoPlayActivity.this, "保存失败",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.fm04:
			// -----全屏--
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			// ---使整个屏幕全屏--
			LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			flVideoContainer.setLayoutParams(lps);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			relatve_root.setVisibility(View.VISIBLE);
			initLandActionBar(false);
			// Pan arrows, replay and the divider stay hidden unless deviceplatinfo reported "1";
			// they are never set visible again in this class.
			if (!platmove.equals("1")) {
				// 爱耳目摄像头不支持移动
				iv_fullscreen_top.setVisibility(View.GONE);
				iv_fullscreen_left.setVisibility(View.GONE);
				iv_fullscreen_right.setVisibility(View.GONE);
				fm_fullscreen_03.setVisibility(View.GONE);
				view_line.setVisibility(View.GONE);
			}
			// Moves the recording status and timer to the full-screen labels so that a recording
			// that is already running stays visible.
			if (isRecord) {
				tv_video_status.setVisibility(View.GONE);
				tv_video_time.setVisibility(View.GONE);
				tv_fullscreen_status.setVisibility(View.VISIBLE);
				tv_fullscreen_time.setVisibility(View.VISIBLE);
				iv_fullscreen_01.setBackgroundResource(R.drawable.bg_iv_luxiang_pre);
			} else {
				tv_video_status.setVisibility(View.GONE);
				tv_video_time.setVisibility(View.GONE);
				tv_fullscreen_status.setVisibility(View.GONE);
				tv_fullscreen_time.setVisibility(View.GONE);
			}

			// Refreshes the full-screen speaker icon, because the portrait toggle does not update
			// it.
			if (muteState == 0) {
				Log.i("TAG", "切换到1");
				iv_fullscreen_05.setImageResource(R.drawable.shengyin_pre_140);
			} else {
				iv_fullscreen_05.setImageResource(R.drawable.jingyin_140);
			}
			// Set last so that the back button and iv_zoom_in know to restore portrait.
			isFull = true;
			break;
		case R.id.iv_voice_ll:
			// -----声音--
			if (muteState == 0) {
				Log.i("TAG", "切换到1");
				videoview.mute(1);
				muteState = 1;
				iv_voice_ll.setImageResource(R.drawable.jingyin_140);
				tv_voicetip.setText("声音关闭");
			} else {
				Log.i("TAG", "切换到0");
				videoview.mute(0);
				muteState = 0;
				iv_voice_ll.setImageResource(R.drawable.shengyin_pre_140);
				tv_voicetip.setText("播放声音");
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 全屏时返回竖屏，否则正常返回
	 */
	@Override
	public void onBackPressed() {
		// Restores the portrait layout in the same steps as iv_zoom_in: 16:9 height, window flag
		// cleared, overlay hidden, top bar shown and the portrait recording labels shown only
		// while isRecord.
		if (isFull) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, screenWidth * 9 / 16);
			flVideoContainer.setLayoutParams(lp);
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			relatve_root.setVisibility(View.GONE);
			initLandActionBar(true);
			// 是否在录像
			if (isRecord) {
				tv_video_status.setVisibility(View.VISIBLE);
				tv_video_time.setVisibility(View.VISIBLE);
				tv_fullscreen_status.setVisibility(View.GONE);
				tv_fullscreen_time.setVisibility(View.GONE);
				iv_fm01.setBackgroundResource(R.drawable.bg_iv_luxiang_pre);
			} else {
				tv_video_status.setVisibility(View.GONE);
				tv_video_time.setVisibility(View.GONE);
				tv_fullscreen_status.setVisibility(View.GONE);
				tv_fullscreen_time.setVisibility(View.GONE);
				iv_fm01.setBackgroundResource(R.drawable.bg_iv_luxiang);
			}
			isFull = false;
		}else{
			super.onBackPressed();
		}
	}
	/**
	 * 保存bitmap到文件
	 *
	 * @param bmp
	 * @param filename
	 * @return
	 */
	private boolean saveBitmapTofile(Bitmap bmp, String filename) {
		// Returns true only when both arguments are non-null, the file opens and Bitmap.compress
		// succeeds; it writes JPEG at quality 100.
		boolean r = false;
		if (bmp != null && filename != null) {
			Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
			int quality = 100;

			OutputStream stream = null;
			try {

				// A failed open is only logged; stream stays null and the method returns false.
				stream = new FileOutputStream(filename);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			if (stream != null) {
				// The compress result becomes the return value; an error while closing is logged
				// but does not change it.
				r = bmp.compress(format, quality, stream);
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return r;
	}

	/**
	 * 获取文件名称
	 * @param i
	 * @return
	 */
	public String getFileName(int i) {
		// Builds a path from DyUtils.getFilePath plus a 14-digit yyyyMMddHHmmss timestamp; i of 1
		// adds .jpg and 2 adds .mp4, and any other value returns the bare directory.
		String filePath = DyUtils.getFilePath();
		if (filePath != null) {
			Date d = new Date();
			long t = System.currentTimeMillis();
			// The name has one-second resolution, so two captures in the same second get the same
			// path and the second file overwrites the first.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			String formatDate = sdf.format(t);
			if (i == 1) {
				filePath += "/" + formatDate + ".jpg";
			} else if (i == 2) {
				filePath += "/" + formatDate + ".mp4";
			}
		}

		return filePath;
	}

	/**
	 * 播放页面生命周期的管理
	 */

	/*** 暂停播放 */
	@Override
	protected void onStop() {
		super.onStop();
		// Pausing here and resuming in onResume keep the stream from playing while the activity is
		// hidden.
		videoview.pause();
		flag = false;
	}

	/** 恢复播放 */
	@Override
	protected void onResume() {
		super.onResume();
		// videoview can be null only if onResume runs before intRes; the check guards that case.
		if (videoview != null) {
			videoview.resume();
		}
		flag = true;
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	/** 销毁操作 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the player before releasing the sound pool; the ticker is removed so that no timer
		// update reaches a destroyed activity.
		videoview.stopPlayback(true);
		flag = false;
		if (stepTimeHandler != null) {
			stepTimeHandler.removeCallbacks(mTicker);
		}
		soundPool.release();
	}




	/**
	 * Wall-clock time at which the current timer started; the ticker subtracts it to get the
	 * elapsed time.
	 */
	long startTime;
	private Runnable mTicker;
	private Handler stepTimeHandler;

	/**
	 * Starts or restarts the recording timer; time is parsed by DyUtils.hmsToMillis and added to
	 * the elapsed time, and is always "00:00:00" in this class.
	 */
	public void begintime(String time) {
		if (stepTimeHandler != null) {
			// Removes the previous ticker first; otherwise the old Runnable would keep
			// rescheduling itself alongside the new one.
			stepTimeHandler.removeCallbacks(mTicker);
		}
		stepTimeHandler = new Handler();
		startTime = System.currentTimeMillis();
		final long moretime = DyUtils.hmsToMillis(time);
		mTicker = new Runnable() {
			public void run() {
				long endTime = System.currentTimeMillis();
				// Elapsed milliseconds plus the offset, formatted by DyUtils.showTimeCount and
				// written to both the portrait and the full-screen labels.
				long millis = endTime - startTime + moretime;
				String times = DyUtils.showTimeCount(millis);
				tv_video_time.setText(times);
				tv_fullscreen_time.setText(times);
				long now = SystemClock.uptimeMillis();
				// Schedules the next tick on the next whole second of uptime; for example now =
				// 12345 gives 12345 + (1000 - 345) = 13000.
				long next = now + (1000 - now % 1000);
				stepTimeHandler.postAtTime(mTicker, next);
			}
		};
		// Runs once right away so that the labels show the start value without waiting for the
		// first second, and the self-scheduling chain begins.
		mTicker.run();
	}






	public App myapp = App.getInstance();

	/**
	 * 查询设备状态
	 */
	public void devicestatusinfo(String deviceid) {
		// GETs the device's status setting with the token in the query string; the result is only
		// logged.
		Log.i("TAG", "开始查询设备状态接口" + deviceid);

		GsonRequest<DeviceStatus> request = new GsonRequest<DeviceStatus>(
				com.unicom.wohome.util.FenvavelUtil.ENDPOINT + "/v2/pcs/device?method=setting&deviceid="
						+ deviceid + "&access_token=" + App.irm_token
						+ "&type=status", DeviceStatus.class,
				new Response.Listener<DeviceStatus>() {

					@Override
					public void onResponse(DeviceStatus devicestatus) {
						Log.i("TAG", "设备状态" + devicestatus.toString());
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				Log.i("TAG", "查询失败");
			}
		});
		App.getInstance().addRequest(request);
	}

	/**
	 * GETs the device's pan capability; on a reply, plat_move "1" shows the pan controls, any
	 * other value shows the no-pan panel, and fm04 reads the stored value.
	 */
	public void deviceplatinfo(String deviceid) {
		Log.i("TAG", "开始查询设备状态接口" + deviceid);

		GsonRequest<platinfo> request = new GsonRequest<platinfo>(
				com.unicom.wohome.util.FenvavelUtil.ENDPOINT + "/v2/pcs/device?method=setting&deviceid="
						+ deviceid + "&access_token=" + App.irm_token
						+ "&type=plat", platinfo.class,
				new Response.Listener<platinfo>() {

					@Override
					public void onResponse(platinfo platinfo) {
						Log.i("TAG", "是否支持位移" + platinfo.getPlat_move());
						platmove = platinfo.getPlat_move();
						if (platmove.equals("1")) {
							linear_action.setVisibility(View.VISIBLE);
							linear_unaction.setVisibility(View.GONE);
						} else {
							linear_action.setVisibility(View.GONE);
							linear_unaction.setVisibility(View.VISIBLE);
						}

					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				Log.i("TAG", "云台失败");
			}
		});
		App.getInstance().addRequest(request);
	}

	/**
	 * 获取直播地址
	 */
	public void getvideourl(String deviceid) {
		// GETs the live-play URL for deviceid; the whole playback start depends on this response.
		Log.i("TAG", "开始获取直播地址" + deviceid);

		GsonRequest<FenvavelVideourl> request = new GsonRequest<FenvavelVideourl>(
				com.unicom.wohome.util.FenvavelUtil.ENDPOINT + "/v2/pcs/device?method=liveplay&deviceid="
						+ deviceid + "&access_token=" + App.irm_token,
				FenvavelVideourl.class, new Response.Listener<FenvavelVideourl>() {

			@Override
			public void onResponse(FenvavelVideourl fenvavelVideourl) {
				Videourl = fenvavelVideourl;
				String playUrl = fenvavelVideourl.getUrl();
				Log.i("TAG", "爱耳目视频播放地址" + playUrl);
				// Connect_type and status are taken from the response before any view changes, and
				// status decides which branch runs.
				Connect_type = fenvavelVideourl.getConnect_type();
				status = fenvavelVideourl.getStatus();
				Log.i("TAG", "设备状态" + status);
				videoview.setVisibility(View.VISIBLE);
				// Offline device: shows the placeholder image and disables record, snapshot, full
				// screen, voice and talk; fm03 stays clickable here, unlike in the error branch.
				if(status<=0){
					video_play_container.setVisibility(View.GONE);
					relative_default.setVisibility(View.VISIBLE);
					iv_notconnect.setImageResource(R.drawable.moren_bj);
					tv_video_status00.setVisibility(View.GONE);
					fm01.setClickable(false);
					fm02.setClickable(false);
					fm04.setClickable(false);
					iv_voice_ll.setEnabled(false);
					iv_say_ll.setEnabled(false);
					iv_voice_ll.setClickable(false);
					iv_say_ll.setClickable(false);
					iv_notconnect.setVisibility(View.VISIBLE);

				}else{
					// Shows a connecting image as the player cover until video frames arrive.
					Bitmap bmp = BitmapFactory.decodeResource(getResources(),
							R.drawable.zhengzailianjie);
					iv_voice_ll.setImageResource(R.drawable.shengyin_pre_140);
					// Resets the mute state and icon to audible for each new playback start.
					muteState = 0;
					videoview.setVideoCover(bmp);
					if (!isNetworkAvailable(FenvavelVideoPlayActivity.this)) {
						Toast.makeText(FenvavelVideoPlayActivity.this,
								"当前网络不可用,请稍后再试!", Toast.LENGTH_SHORT).show();
					} else {
						// Any exception thrown while starting playback stops the player, so a
						// failed start leaves no half-open stream.
						try {
							videoview.playLyyRTMPVideo(playUrl);
						} catch (Exception e) {
							videoview.stopPlayback(true);
						}

					}

				}

			}

		}, new Response.ErrorListener() {
			// On request failure the not-connected image is shown and every action button, replay
			// included, is made unclickable.
			@Override
			public void onErrorResponse(VolleyError volleyError) {

				// 403 连接失败
				iv_notconnect.setVisibility(View.VISIBLE);
				fm01.setClickable(false);
				fm02.setClickable(false);
				fm03.setClickable(false);
				fm04.setClickable(false);
				iv_voice_ll.setEnabled(false);
				iv_say_ll.setEnabled(false);
				iv_voice_ll.setClickable(false);
				iv_say_ll.setClickable(false);

				Log.i("TAG", "403 Forbidden 连接失败");
			}
		});
		App.getInstance().addRequest(request);
	}


	// 拍照，保存到相册
	private void updateGallery(File file) {

		// Inserts a row for the file into the external images table with a JPEG MIME type; file
		// must be non-null, because file.toString() is called on it.
		ContentValues localContentValues = new ContentValues();
		localContentValues.put(MediaStore.Images.Media.DATA, file.toString());
		localContentValues.put(MediaStore.Images.Media.DESCRIPTION,
				"save image ---");
		localContentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE,
				"image/jpeg");
		ContentResolver localContentResolver = getContentResolver();
		Uri localUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		localContentResolver.insert(localUri, localContentValues);
	}

	/**
	 * 检测当前网络状态
	 *
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {
		// Returns true only when there is an active network that reports isConnected and whose
		// state is CONNECTED; a missing ConnectivityManager or network gives false.
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				if (info.getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The audio callbacks from IMediaPlayer are empty here and do nothing.
	 */
	@Override
	public void onAudioClosed(IMediaPlayer mp) {
	}

	@Override
	public void onAudioConnected(IMediaPlayer mp) {

	}

	@Override
	public void onAudioVolume(double volume) {
	}

	@Override
	public void onAudioError(IMediaPlayer mp, int what, int extra) {
	}

	/**
	 * Stops playback on any player error and returns false so that the error is reported as not
	 * handled.
	 */
	@Override
	public boolean onError(IMediaPlayer mp, int what, int extra) {
		videoview.stopPlayback(true);
		return false;
	}

	/**
	 *   改变布局
	 */
	private void initLandActionBar(boolean show) {
		// true shows the top bar for portrait and false hides it for full screen.
		if (show){
			rl_top_bar.setVisibility(View.VISIBLE);
		}else{
			rl_top_bar.setVisibility(View.GONE);
		}
	}


	@Override
	public void onPrepared(IMediaPlayer mp) {

	}

	@Override
	public void onCompletion(IMediaPlayer mp) {

	}

	// 设备控制
	public void deviceControl(String method, String deviceid, String direction,
							  String access_token) {
		// Sends the form fields method=move, deviceid and direction in a POST body, with the token
		// in the access_token header.
		Map<String, String> map = new HashMap<String, String>();
		map.put("method", "move");
		map.put("deviceid", deviceid);
		map.put("direction", direction);
		// Both listeners are empty, so a failed pan request gives the user no feedback.
		GsonRequest<DeviceControlinfo> request = new GsonRequest<DeviceControlinfo>(
				com.unicom.wohome.util.FenvavelUtil.ENDPOINT + "/v2/pcs/device", DeviceControlinfo.class,
				map, new Response.Listener<DeviceControlinfo>() {

			@Override
			public void onResponse(DeviceControlinfo devicestatus) {
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {

			}
		}) {
			@SuppressWarnings("deprecation")
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// Builds a new header map with only the token, replacing any headers the request
				// would otherwise send.
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("access_token", App.irm_token);
				return headers;
			}
		};
		;
		myapp.addRequest(request);
	}

	// 查询设备信息
	private void deviceinfo(String deviceid) {
		Map<String, String> map = new HashMap<String, String>();
		// GETs the device's meta information for deviceid; both listeners are empty and nothing is
		// done with the reply.
		GsonRequest<DeviceControlinfo> request = new GsonRequest<DeviceControlinfo>(
				com.unicom.wohome.util.FenvavelUtil.ENDPOINT + "/v2/pcs/device?method=meta&deviceid="
						+ deviceid, DeviceControlinfo.class,
				new Response.Listener<DeviceControlinfo>() {

					@Override
					public void onResponse(DeviceControlinfo devicestatus) {

					}
				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {

			}
		}) {
			@SuppressWarnings("deprecation")
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("access_token", App.irm_token);
				return super.getHeaders();
			}
		};
		;
		myapp.addRequest(request);
	}

	@Override
	public void onHttpResponse(int cmd, int eCode, String message) {
		// Handles the reply to the delete request; every branch hides the progress dialog before
		// showing a toast.
		super.onHttpResponse(cmd, eCode, message);
		if (!TextUtils.isEmpty(message)) {
			// A non-empty message is parsed as a ResponseBean; only isSuccess decides whether the
			// activity closes.
			ResponseBean responseBean = JsonUtil.objectFromJson(message,
					ResponseBean.class);
			if (responseBean.isSuccess()) {
				hideProgressDialog();
				showToast("删除成功.");
				finish();
			}else{
				hideProgressDialog();
				showToast("删除失败，请稍后再试。");
			}
		}else {
			// An empty or null message counts as a failed deletion.
			hideProgressDialog();
			showToast("删除失败，请稍后再试。");
		}
	}




	/**
	 * Runs on the main thread; each what = 1 message checks playback and enables the four action
	 * buttons only once video is playing.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					if (videoview.isPlaying() == false) {
						Log.i("TAG", "摄像头直播未开始");
						fm01.setClickable(false);
						fm02.setClickable(false);
						fm03.setClickable(false);
						fm04.setClickable(false);
					} else {
						Log.i("TAG", "摄像头直播开始");
						// 摄像头在线---
						fm01.setClickable(true);
						fm02.setClickable(true);
						fm03.setClickable(true);
						fm04.setClickable(true);
						// Clearing flag ends the ThreadShow loop once playback is seen, so polling
						// stops after the first success.
						flag = false;
					}
					break;
			}
		}
	};
	int tickCount = 0;

	/**
	 * Polling loop that runs while flag is true, posting a what = 1 message to handler about every
	 * 100 ms so that the button state follows playback.
	 */
	class ThreadShow implements Runnable {
		@Override
		public void run() {
			while (flag) {
				try {
					// The sleep keeps the rate at about ten checks per second; an interruption is
					// logged and the loop goes on while flag holds.
					Thread.sleep(100);
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
					Log.i("TAG", "ha" + tickCount);
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("thread error...");
				}
			}
		}
	}

}
