/*
 * Pairs a sub-device with the account. After the prepare fragment, startSearching sends a pairing
 * request, and a successful reply swaps in the reset fragment. Results then arrive as socket
 * pushes to onSocketResponse, whose listener is registered only between onResume and onPause. A
 * "new" push stores the device in devicesTouched and posts WHAT_FOR_TOUCHED_DEVICE to the handler.
 * The case for that value in onHttpResponse opens the success activity and finishes, while a "dup"
 * push shows the failed fragment instead.
 */
package com.unicom.wohome.device.subDevice;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.common.app.bean.Device;
import com.common.app.bean.SocketPushDevConfig;
import com.common.app.net.response.ResponseBean;
import com.common.app.net.response.SystemCode;
import com.beldelix.app.net.HttpRequest;
import com.beldelix.app.net.URL;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.JsonUtil;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wohome.App;
import com.unicom.wohome.R;
import com.unicom.wohome.device.AddDeviceSuccessActivity;
import com.unicom.wohome.util.SocketHelper;

import java.util.ArrayList;

public class AddSubDeviceActivity extends BaseActivity implements SocketHelper.SocketRspListener {
	@Override
	public int rootViewRes() {
		return R.layout.activity_add_sub_devices;
	}

	/**
	 * Message what posted after a "new" push to defer navigation; onHttpResponse also matches it
	 * as a cmd value.
	 */
	private final static int WHAT_FOR_TOUCHED_DEVICE = 1;
	/**
	 * Read by onHttpResponse for the device's id and style; getTouchedDevices returns this same
	 * list, not a copy.
	 */
	private ArrayList<Device> devicesTouched = new ArrayList<>();
	public String deviceType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(getIntent().getExtras()!=null){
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
		((App) getApplication()).getSocketHelper().registerOnSocketRspListener(this);
		// The page name is built from deviceType, so type "abc" gives "AddabcActivity" and a null
		// type gives "AddnullActivity".
		MobclickAgent.onPageStart("Add"+ deviceType + "Activity"); // 页面统计
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Add"+ deviceType + "Activity");
		MobclickAgent.onPause(this);
		((App) getApplication()).getSocketHelper().unRegisterOnSocketRspListener(this);
	}

	//发送请求设备配对的接口
	public void startSearching(String devId) {
		// Passes the handler so the pairing reply can be processed; the DEV_PAIR case of
		// onHttpResponse parses it.
		HttpRequest.getInstance().devicePair("find", devId, "", "60", getHandler());
	}

	public void toConnecting() {
		AddSubDeviceConnectingFragment fragment = new AddSubDeviceConnectingFragment();
		Bundle bundle = new Bundle();
		bundle.putString("deviceType", deviceType);
		fragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
	}

	public ArrayList<Device> getTouchedDevices() {
		return devicesTouched;
	}

	@Override
	public void onHttpResponse(int cmd, String JSONStr) {
		super.onHttpResponse(cmd, JSONStr);
		switch (cmd) {
		case URL.CMD.DEV_PAIR: // 配对
			// A null body is skipped entirely, and the current fragment stays.
			if(JSONStr != null){
				ResponseBean response = JsonUtil.objectFromJson(JSONStr, ResponseBean.class);
				if (response.isSuccess()) {
					AddSubDeviceResetFragment resetFragment = new AddSubDeviceResetFragment();
					Bundle bundle = new Bundle();
					bundle.putString("deviceType", deviceType);
					resetFragment.setArguments(bundle);
					getSupportFragmentManager().beginTransaction().replace(R.id.container, resetFragment).commitAllowingStateLoss();
				} else{
					// Only the timeout and no-internet codes alert the user; any other failure
					// code leaves the current fragment with no message.
					if(response.getEcode() == SystemCode.ECODE_NETWORK_TIMEOUT || response.getEcode() == SystemCode.ECODE_NO_INTERNET){
						showIosAlertDialog("网络异常，请检查网络", "确定");
					}
				}
			}
			break;

		case WHAT_FOR_TOUCHED_DEVICE: //配对成功
			// Does nothing when the list is empty; only the first entry is read.
			if (devicesTouched.size() > 0) {
				Log.d("TAG", "列表中添加一个新NEW设备------" +devicesTouched.get(0).getDevId()+"准备跳转到success");
				Intent intent = new Intent(AddSubDeviceActivity.this, AddDeviceSuccessActivity.class);
				intent.putExtra("style", devicesTouched.get(0).getDevStyle());
				intent.putExtra("deviceId", devicesTouched.get(0).getDevId());
				startActivity(intent);
				// finish() removes this activity, so pressing back on the success screen does not
				// return to the pairing flow.
				finish();
			}
			break;
		}
	}

	@Override
	public void onSocketResponse(String rspType, String JSONStr) {
		// All other push types are ignored.
		if (rspType.equals("onDevConfig")) {
			// Cleared on every onDevConfig push unless a success message is still pending, so the
			// list holds at most one device.
			if (!getHandler().hasMessages(WHAT_FOR_TOUCHED_DEVICE)) {
				devicesTouched.clear();
			}
			if (JSONStr != null) {
				System.out.println("搜索到一个设备");
				SocketPushDevConfig devConfig = JsonUtil.objectFromJson(JSONStr, SocketPushDevConfig.class);
				Device device = devConfig.getSubDevice();
				if (device != null) {
					Log.d("TAG", "搜到一个设备------" +device.getDevId());
					// While a device is already held, further pushes are ignored, so a later "new"
					// or "dup" cannot replace it.
					if (devicesTouched.size() == 0) {
						if (devConfig.getFlag().equals("new")) { //配对成功
							devicesTouched.add(device);
							getHandler().sendEmptyMessage(WHAT_FOR_TOUCHED_DEVICE);
							Log.d("TAG", "列表中添加一个新NEW设备------" +device.getDevId()+"准备跳转到success");
						} else if (devConfig.getFlag().equals("dup")) { //重复配对
							AddSubDeviceFailedFragment failedFragment = new AddSubDeviceFailedFragment();
							Bundle bundle = new Bundle();
							bundle.putString("deviceType", deviceType);
							bundle.putString("flag", "dup");
							// curAccount is added only when the push carries ext config; otherwise
							// the fragment gets only deviceType and flag.
							if(devConfig.getExtConfig() !=null ){
								bundle.putString("curAccount", devConfig.getExtConfig().getCurUserAcount());
							}
							Log.d("TAG", "列表中添加一个新DUP设备------" +device.getDevId()+"准备跳转到FAIL");
							failedFragment.setArguments(bundle);
							getSupportFragmentManager().beginTransaction().replace(R.id.container, failedFragment).commitAllowingStateLoss();
						}
					}
				}
			}
		}
	}
}
