/*
 * Plays a voice prompt asking the user to look at the camera's light. The red-blue button then
 * opens AutoWifiNetworkConfigActivity with the hgId this screen received. The "not ready" link
 * shows a full-height help popup that its own button closes. The single prompt player is created
 * in inits and released in onDestroy.
 */
package com.unicom.wohome.device.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wohome.R;

/**
 *     根据声音找摄像头
 */
public class BegintoconnectCamera extends AppCompatActivity implements View.OnClickListener{
	private Button btn_bule_red;
	private TextView tv_notready;
	private MediaPlayer mediaPlayer = new MediaPlayer();
	/**
	 * Stays "" when the intent has no extras; if extras exist without "hgId", getString leaves it
	 * null.
	 */
	private String hgId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.begintoconnectcamera);
		inits();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	public void inits() {
		if (getIntent().getExtras() != null) {
			hgId = getIntent().getExtras().getString("hgId");
		}
		btn_bule_red = (Button) this.findViewById(R.id.btn_bule_red);
		tv_notready = (TextView) this.findViewById(R.id.tv_notready);
		tv_notready.setOnClickListener(this);
		btn_bule_red.setOnClickListener(this);
		// The placeholder player from the field initializer is released before the prompt player
		// from the raw resource replaces it.
		mediaPlayer.release();
		mediaPlayer = MediaPlayer.create(this, R.raw.reb_blue_light);
		mediaPlayer.start();

	}
	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		// btn_bule_red leads on to the Wi-Fi setup, passing hgId along.
		switch (v.getId()) {
		case R.id.tv_notready:
			initPopWindow();
			break;
		case R.id.btn_bule_red:
			Intent intent = new Intent(this, AutoWifiNetworkConfigActivity.class);
			intent.putExtra("hgId", hgId);
			startActivity(intent);
			break;
		}
		
	}
	/**
	 * The popup spans the screen width and full height and shows the wifinotready layout centred;
	 * its btn_knows dismisses it through the final reference.
	 */
	private void initPopWindow(){
		DisplayMetrics dm=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width=dm.widthPixels;
		final PopupWindow mPopupWindow = new PopupWindow(width, ViewGroup.LayoutParams.MATCH_PARENT);
		View view=LayoutInflater.from(this).inflate(R.layout.wifinotready, null);
		Button btn_knows = (Button) view.findViewById(R.id.btn_knows);
		btn_knows.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				mPopupWindow.dismiss();
			}
		});
		mPopupWindow.setContentView(view);
		// An empty ColorDrawable background plus focusable lets the popup take key input such as
		// back.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable());
		mPopupWindow.setFocusable(true);
		if(mPopupWindow instanceof PopupWindow){VdsAgent.showAtLocation(mPopupWindow,view,Gravity.CENTER,0,0);}else{mPopupWindow.showAtLocation(view,Gravity.CENTER,0,0);}
	}
}
