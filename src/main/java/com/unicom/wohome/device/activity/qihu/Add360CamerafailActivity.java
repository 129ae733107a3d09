/*
 * Shows the failure screen after adding a device fails, fitting its picture and text to the
 * device_type extra. It offers a retry or a way back to the add-device screen. initRes reads the
 * type and finds the views, then initEvent wires the three clickable views, so the two must run in
 * that order. The retry button restarts the setup flow for that type; an unrecognised type keeps
 * the default picture and makes retry do nothing. onResume and onPause pair the analytics page and
 * session calls.
 */
package com.unicom.wohome.device.activity.qihu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wohome.R;
import com.unicom.wohome.device.activity.AddDenghongActivity;
import com.unicom.wohome.device.activity.broadlink.AddBolianActivity;
import com.unicom.wohome.device.router.AddRouterActivity;
import com.unicom.wohome.main.device.AddDeviceActivity;

public class Add360CamerafailActivity extends Activity implements View.OnClickListener {
	private ImageView backIv;
	private Button btn_readd;
	private TextView tv_backhome;
	private ImageView imageView2;
	private String hgId = "";
	private String device_type = "";
	private View view_line;   //过渡线
	private TextView tv_2;
	private LinearLayout linear_bolian;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add360_camerafail);
		initRes();
		initEvent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
		/**必须调用**/
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		/**必须调用**/
		MobclickAgent.onPause(this);
	}
	private void initEvent(){
		backIv.setOnClickListener(this);
		btn_readd.setOnClickListener(this);
		tv_backhome.setOnClickListener(this);
	}
	private void initRes(){
		// The intent must carry device_type, because every branch below calls equals on it.
		device_type=getIntent().getStringExtra("device_type");
		backIv=(ImageView)findViewById(R.id.backIv);
		btn_readd=(Button)findViewById(R.id.btn_readd);
		tv_backhome=(TextView)findViewById(R.id.tv_backhome);
		imageView2=(ImageView)findViewById(R.id.imageView2);
		view_line=findViewById(R.id.view_line);
		tv_2=(TextView)findViewById(R.id.tv_2);
		linear_bolian=(LinearLayout)findViewById(R.id.linear_bolian);
		if(device_type.equals("lechange.ipcam.01"))
			imageView2.setBackgroundResource(R.drawable.add_failed_lecheng);
		else if(device_type.equals("lechange.ipcam.02"))
			imageView2.setBackgroundResource(R.drawable.tc1_camera_add_failure);
		else if(device_type.equals("360.ipcam.01"))
			imageView2.setBackgroundResource(R.drawable.camera_add_failure);
		else if(device_type.equals("closeli.ipcam.01"))
			imageView2.setBackgroundResource(R.drawable.eye_camera_add_failure);
		else if(device_type.equals("broadlink.socket.01")){
			// The socket type also changes the lower layout: the divider and back-home link are
			// hidden, the heading and button text change, and the socket section is shown.
			imageView2.setBackgroundResource(R.drawable.bolian_add_shibai);
			view_line.setVisibility(View.GONE);
			tv_backhome.setVisibility(View.GONE);
			tv_2.setText("添加设备失败");
			linear_bolian.setVisibility(View.VISIBLE);
			btn_readd.setText("重新添加");
		}

	}
	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.backIv:
			finish();
			break;
		case R.id.btn_readd:
				// Retry dispatches on the same device_type as initRes; each branch starts that
				// type's setup screen.
				if(device_type.equals("lechange.ipcam.01")){
				Intent intent2=new Intent(Add360CamerafailActivity.this,AddRouterActivity.class);
				// Both lechange types go to the router setup screen, with their type string passed
				// as EXTRA_TEXT.
				intent2.putExtra(Intent.EXTRA_TEXT,"lechange.ipcam.01");
				// With NEW_TASK and CLEAR_TOP, an existing instance of the target in the task has
				// every activity above it finished, so retrying does not pile another setup flow
				// onto the back stack.
				intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent2);

			}else if(device_type.equals("lechange.ipcam.02")){
				Intent intent2=new Intent(Add360CamerafailActivity.this,AddRouterActivity.class);
				intent2.putExtra(Intent.EXTRA_TEXT,"lechange.ipcam.02");
				intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent2);

			}
			else if(device_type.equals("360.ipcam.01")){
				// A 360 camera retry goes straight to the reset guide, passing hgId inside a
				// Bundle. That screen reads it through getExtras(), so the extras are always
				// present on this path.
				Intent intent22=new Intent(Add360CamerafailActivity.this,BegintoConnectQihuCam.class);
				Bundle b=new Bundle();
				b.putString("hgId", hgId);
				intent22.putExtras(b);
				intent22.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent22);

			}
			else if(device_type.equals("closeli.ipcam.01")){
				Intent intent3=new Intent(Add360CamerafailActivity.this,AddDenghongActivity.class);
				intent3.putExtra(Intent.EXTRA_TEXT,"closeli.ipcam.01");
				intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent3);
			}else if(device_type.equals("broadlink.socket.01")){
				// The socket retry carries no extras.
				Intent intent4=new Intent(Add360CamerafailActivity.this,AddBolianActivity.class);
				intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent4);
			}
			break;

		case R.id.tv_backhome:
			// The back-home link returns to the add-device screen with the same flags, clearing
			// the failed flow above it if that screen is already in the task.
			Intent intent=new Intent(Add360CamerafailActivity.this,AddDeviceActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
