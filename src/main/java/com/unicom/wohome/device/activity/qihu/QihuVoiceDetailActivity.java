/*
 * Shows four on/off switches for a camera's sound prompts: coming online, going offline, someone
 * viewing, and upgrades. initRes loads the device's QihuCamerasetting from JSON cached in shared
 * preferences under device_id, copies its four flags into fields and sets each switch to the open
 * or shut drawable. A tap changes the drawable at once. A background thread then sends the new
 * value through CameraCmdApi.setCmd and updates both the field and the settings object. Finally
 * the handler hides the progress dialog on the main thread and writes the settings back as JSON.
 * Each flag is 1 for on, 0 for off and -1 for unknown.
 */
package com.unicom.wohome.device.activity.qihu;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldelix.app.ui.BaseActivity;
import com.qihoo.jiasdk.entity.Camera;
import com.qihoo.jiasdk.play.CameraCmdApi;
import com.unicom.wohome.R;
import com.unicom.wohome.device.bean.QihuCamerasetting;

public class QihuVoiceDetailActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout rl01,rl02,rl03,rl04;
	private ImageView iv_switch1,iv_switch2, iv_switch3, iv_switch4;
	/**
	 * At -1 a switch ignores taps and keeps its drawable from the layout.
	 */
	private int online=-1,offline=-1,check=-1,upgrade=-1;
	/**
	 * Names the camera, and is also the shared-preferences key for its cached settings.
	 */
	private String device_id;
	private QihuCamerasetting qihuCamerasetting;
	private Camera camera;
	/**
	 * Holds the JSON text that was last read from or written to the cache.
	 */
	private String gsoncamerasetting;
	private ImageView backIv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initRes();
		initEvent();
	}

	private void initEvent() {
		rl01.setOnClickListener(this);
		rl02.setOnClickListener(this);
		rl03.setOnClickListener(this);
		rl04.setOnClickListener(this);
		backIv.setOnClickListener(this);
	}

	/**
	 * The Handler is created while the activity is constructed on the main thread, so
	 * handleMessage can touch the dialog safely. Message 1 means a command was sent and the
	 * settings object changed.
	 */
	Handler handler=new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 1:
					hideProgressDialog();
					gsoncamerasetting=new Gson().toJson(qihuCamerasetting);
					// Overwrites the whole cached entry for this device, so the next visit starts
					// from the flags just set.
					SharedPreferences.Editor editor= getDefaultPref().edit();
					editor.putString(device_id,gsoncamerasetting);
					editor.commit();
					break;
			}
		}
	};
	private void initRes() {
		rl01= (RelativeLayout) findViewById(R.id.rl01);
		rl02= (RelativeLayout) findViewById(R.id.rl02);
		rl03= (RelativeLayout) findViewById(R.id.rl03);
		rl04= (RelativeLayout) findViewById(R.id.rl04);
		iv_switch1= (ImageView) findViewById(R.id.iv_switch1);
		iv_switch2= (ImageView) findViewById(R.id.iv_switch2);
		iv_switch3= (ImageView) findViewById(R.id.iv_switch3);
		iv_switch4= (ImageView) findViewById(R.id.iv_switch4);
		backIv= (ImageView) findViewById(R.id.backIv);
		device_id=getIntent().getStringExtra("device_id");
		camera = (Camera) getIntent().getSerializableExtra("camera");
		SharedPreferences spf= PreferenceManager.getDefaultSharedPreferences(this);
		// A null lookup means nothing is cached for this device yet.
		if(spf.getString(device_id,null)!=null){

			Log.i("TAG","本地存在摄像数据，获取中");
			gsoncamerasetting=spf.getString(device_id,null);
			qihuCamerasetting=new Gson().fromJson(gsoncamerasetting,QihuCamerasetting.class);
		}else{
			// No cached entry: every value is -1 ("not initialised"), so no switch sends anything.
			qihuCamerasetting=new QihuCamerasetting(-1,-1,-1,-1,-1,online,offline,check,upgrade,null,0,1,1);
		}
		// Without a cached entry all four flags come out as -1, because the fields still hold
		// their initial -1 when the object is built.
		online=qihuCamerasetting.getOnline();
		offline=qihuCamerasetting.getOffline();
		check=qihuCamerasetting.getCheck();
		upgrade=qihuCamerasetting.getUpgrade();
		Log.i("TAG","摄像头上线提示"+online);
		Log.i("TAG","摄像头离线提示"+offline);
		Log.i("TAG","摄像头有人查看"+check);
		Log.i("TAG","摄像头升级提示"+upgrade);
		// Only 1 and 0 change the drawable; any other value leaves the layout default.
		if(online==1){
			iv_switch1.setBackgroundResource(R.drawable.camera_open);
		}else if(online==0){
			iv_switch1.setBackgroundResource(R.drawable.camera_shut);
		}
		if(offline==1){
			iv_switch2.setBackgroundResource(R.drawable.camera_open);
		}else if(offline==0){
			iv_switch2.setBackgroundResource(R.drawable.camera_shut);
		}
		if(check==1){
			iv_switch3.setBackgroundResource(R.drawable.camera_open);
		}else if(check==0){
			iv_switch3.setBackgroundResource(R.drawable.camera_shut);
		}
		if(upgrade==1){
			iv_switch4.setBackgroundResource(R.drawable.camera_open);
		}else if(upgrade==0){
			iv_switch4.setBackgroundResource(R.drawable.camera_shut);
		}
	}

	@Override
	public int rootViewRes() {
		return R.layout.activity_qihuvoicedetail;
	}

	@Override
	@Instrumented
	public void onClick(View view) {
		VdsAgent.onClick(this, view);
		switch (view.getId()){
			case R.id.backIv:
				// Back closes the screen without saving; each completed toggle has already written
				// its own cache entry.
				finish();
				break;
			case R.id.rl01:
				// Example: online is 0, so the dialog shows and the switch turns open at once. The
				// thread sends "online" with 1, sets the field and the settings object to 1, and
				// messages the handler to save.
				if(online!=-1){
					showProgressDialog("正在提交...");
					if(online==0){
						new Thread(new Runnable() {
							@Override
							public void run() {
								// The field and the cache are updated after setCmd in the same
								// thread, so they record the value that was sent.
								CameraCmdApi.setCmd(camera,"online",1);
								Log.i("TAG","摄像头上线声音开");
								online=1;
								qihuCamerasetting.setOnline(1);
								handler.sendEmptyMessage(1);
							}
						}).start();
						iv_switch1.setBackgroundResource(R.drawable.camera_open);
					}else if(online==1){
						new Thread(new Runnable() {
							@Override
							public void run() {
								CameraCmdApi.setCmd(camera,"online",0);
								Log.i("TAG","摄像头上线声音关");
								online=0;
								qihuCamerasetting.setOnline(0);
								handler.sendEmptyMessage(1);
							}
						}).start();
						iv_switch1.setBackgroundResource(R.drawable.camera_shut);
					}
				}
				break;
			case R.id.rl02:
				// Same pattern for the offline prompt, using command key "offline".
				if(offline!=-1){
					showProgressDialog("正在提交...");
					if(offline==0){
						new Thread(new Runnable() {
							@Override
							public void run() {
								CameraCmdApi.setCmd(camera,"offline",1);
								Log.i("TAG","摄像头离线声音开");
								offline=1;
								qihuCamerasetting.setOffline(1);
								handler.sendEmptyMessage(1);
							}
						}).start();
						iv_switch2.setBackgroundResource(R.drawable.camera_open);
					}else if(offline==1){

						new Thread(new Runnable() {
							@Override
							public void run() {
								CameraCmdApi.setCmd(camera,"offline",0);
								Log.i("TAG","摄像头离线声音关");
								offline=0;
								qihuCamerasetting.setOffline(0);
								handler.sendEmptyMessage(1);
							}
						}).start();
						iv_switch2.setBackgroundResource(R.drawable.camera_shut);
					}
				}
				break;
			case R.id.rl03:
				// Same pattern for the someone-viewing prompt, using command key "check".
				if(check!=-1){
					showProgressDialog("正在提交...");
					if(check==0){
						new Thread(new Runnable() {
							@Override
							public void run() {
								CameraCmdApi.setCmd(camera,"check",1);
								Log.i("TAG","摄像头有人查看声音开");
								check=1;
								qihuCamerasetting.setCheck(1);
								handler.sendEmptyMessage(1);
							}
						}).start();
						iv_switch3.setBackgroundResource(R.drawable.camera_open);
					}else if(check==1){
						new Thread(new Runnable() {
							@Override
							public void run() {
								CameraCmdApi.setCmd(camera,"check",0);
								Log.i("TAG","摄像头有人查看声音关");
								check=0;
								qihuCamerasetting.setCheck(0);
								handler.sendEmptyMessage(1);
							}
						}).start();
						iv_switch3.setBackgroundResource(R.drawable.camera_shut);
					}
				}
				break;
			case R.id.rl04:
				// Same pattern for the upgrade prompt, using command key "upgrade".
				if(upgrade!=-1){
					showProgressDialog("正在提交...");
					if(upgrade==0){
						new Thread(new Runnable() {
							@Override
							public void run() {
								CameraCmdApi.setCmd(camera,"upgrade",1);
								Log.i("TAG","摄像头升级提示声音开");
								upgrade=1;
								qihuCamerasetting.setUpgrade(1);
								handler.sendEmptyMessage(1);
							}
						}).start();
						iv_switch4.setBackgroundResource(R.drawable.camera_open);
					}else if(upgrade==1){

						new Thread(new Runnable() {
							@Override
							public void run() {
								CameraCmdApi.setCmd(camera,"upgrade",0);
								Log.i("TAG","摄像头升级提示声音关");
								upgrade=0;
								qihuCamerasetting.setUpgrade(0);
								handler.sendEmptyMessage(1);
							}
						}).start();
						iv_switch4.setBackgroundResource(R.drawable.camera_shut);
					}
				}
				break;
			default:
				break;
		}
	}
}
