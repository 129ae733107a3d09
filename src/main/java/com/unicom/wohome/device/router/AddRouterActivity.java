/*
 * Binds one device by its serial. The prepare fragment comes first. A scan started with toScan
 * returns through onActivityResult, and the serial then either opens a type-specific setup
 * activity or goes to bindDevice. bindDevice records the serial, sends the bind request and swaps
 * in the connecting fragment. The reply reaches onHttpResponse, which sets the shared bindSuccess
 * flag and errcode. toSuccessActivity and toFailedFragment read deviceType, routerId and errcode
 * to build the next screen, so those fields must already hold the current attempt's values when
 * either is called.
 */
package com.unicom.wohome.device.router;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.common.app.net.response.bindResponse;
import com.beldelix.app.net.HttpRequest;
import com.beldelix.app.net.URL;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.JsonUtil;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wohome.R;
import com.unicom.wohome.device.AddDeviceSuccessActivity;
import com.unicom.wohome.device.activity.LechangRestTCActivity;
import com.unicom.wohome.device.activity.Lechange_connectwayActivity;
import com.unicom.wohome.device.subDevice.AddSubDeviceConnectingFragment;
import com.unicom.wohome.device.subDevice.AddSubDeviceFailedFragment;
import com.unicom.wohome.device.subDevice.AddSubDevicePrepareFragment;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

public class AddRouterActivity extends BaseActivity {
	/**
	 * Request code that onActivityResult checks to recognise the scanner's result; results with
	 * any other code are ignored.
	 */
	private int REQUEST_CODE = 65;
	/**
	 * Static, so it outlives this activity instance and is shared across instances; it is cleared
	 * at the start of each bind and set from the bind reply.
	 */
	public static boolean bindSuccess = false;
	private String routerId;
	private String deviceType;
	/**
	 * Error code from the last failed bind reply; it stays 0 until a failure is recorded and is
	 * handed to the failed fragment.
	 */
	private int errcode;

	@Override
	public int rootViewRes() {
		return R.layout.activity_add_router;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without extras no fragment is added and deviceType stays null; the type is read from the
		// EXTRA_TEXT string extra.
		if (getIntent().getExtras() != null) {
			deviceType = getIntent().getStringExtra(Intent.EXTRA_TEXT);
			AddSubDevicePrepareFragment prepareFragment = new AddSubDevicePrepareFragment();
			Bundle bundle = new Bundle();
			bundle.putString("deviceType", deviceType);
			prepareFragment.setArguments(bundle);
			getSupportFragmentManager().beginTransaction().add(R.id.container, prepareFragment).commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName()); // 页面统计
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	public void toScan() {
		Intent intent = new Intent(this, CaptureActivity.class);
		startActivityForResult(intent, REQUEST_CODE);

	}

	// 绑定设备
	public void bindDevice(String routerId) {
		this.routerId = routerId;
		// A result left by an earlier bind must not count for this one.
		bindSuccess = false;
		// The reply arrives later through the handler, while the connecting fragment is shown at
		// once without waiting for it.
		HttpRequest.getInstance().bindDevice("new", routerId, deviceType, "", "", getHandler());
		
		AddSubDeviceConnectingFragment fragment = new AddSubDeviceConnectingFragment();
		Bundle bundle = new Bundle();
		bundle.putString("deviceType", deviceType);
		fragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					// 1: 扫描成功, 2: 解析失败
					if (bundle.getInt("result_type") == 1) {
						routerId = bundle.getString("result_string");
						Log.i("TAG", "序列号"+routerId);
						// Two device types hand the scanned serial, as routerId, to their own
						// activities instead of binding; every other type binds directly here.
						if(deviceType.equals("lechange.ipcam.01")){   //乐橙
							Intent intent2 = new Intent(AddRouterActivity.this,Lechange_connectwayActivity.class);  
							intent2.putExtra("routerId", routerId);							
							startActivity(intent2);
						}else if(deviceType.equals("lechange.ipcam.02")){   //乐橙草帽标准机
							Intent intent2 = new Intent(AddRouterActivity.this,LechangRestTCActivity.class);  
							intent2.putExtra("routerId", routerId);							
							startActivity(intent2);
						}else{
                             // 绑定设备
					          bindDevice(routerId);
						}
						
					} else if (bundle.getInt("result_type") == 2) {
						String extra = "";
						// Only the watch type gets barcode wording in the toast; every other type
						// says QR code.
						if(deviceType.equals("boomsense.watch.01")){
							extra = "条形码";
						}else{
							extra = "二维码";
						}
						Toast.makeText(AddRouterActivity.this, "解析" + extra + "失败,请手动输入", Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	public void toSuccessActivity() {
		Intent intent = new Intent(AddRouterActivity.this, AddDeviceSuccessActivity.class);
		intent.putExtra("style", deviceType);
		intent.putExtra("deviceId", routerId);
		startActivity(intent);
		
	}

	public void toFailedFragment() {
		AddSubDeviceFailedFragment failedFragment = new AddSubDeviceFailedFragment();
		Bundle bundle = new Bundle();
		bundle.putString("deviceType", deviceType);
		bundle.putInt("errCode", errcode);
		failedFragment.setArguments(bundle);
		// commitAllowingStateLoss lets the swap go through even after the activity state has been
		// saved, where commit would throw; the fragment may then be lost if the activity is
		// recreated.
		getSupportFragmentManager().beginTransaction().replace(R.id.container, failedFragment).commitAllowingStateLoss();
	}

	@Override
	public void onHttpResponse(int cmd, int arg1, String JSONStr) {
		super.onHttpResponse(cmd, arg1, JSONStr);
		// A null body is ignored, which leaves bindSuccess as bindDevice reset it.
		if(JSONStr != null){
			switch (cmd) {
			case URL.CMD.BIND_DEVICE: // 绑定设备
				bindResponse response = JsonUtil.objectFromJson(JSONStr, bindResponse.class);
				// On failure the server's ecode is kept for toFailedFragment; on success errcode
				// keeps its earlier value.
				if (response.isSuccess()) {
					showToast("绑定成功");
					bindSuccess = true;
				} else {
					bindSuccess = false;
					showToast("绑定失败");
					errcode = response.getEcode();
				}
				break;

			}
		}
	}

}
