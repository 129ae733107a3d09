/*
 * Shows the catalog of addable device kinds in a DevicesRecyclerView and, when one is tapped,
 * routes by the item's style string either to a pairing screen or to an external app.
 * getDummyDevices builds the list in onCreate, and this class does not rebuild it afterwards. The
 * three sensor entries appear only if AppContext.routers is non-empty at that moment.
 * onDevicesItemClicked switches on the style, and several of its branches start the next screen by
 * reusing this activity's own launch intent. onResume and onPause pair analytics page start and
 * end calls under the class's simple name.
 */
package com.unicom.wohome.main.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.common.app.bean.Device;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldelix.app.net.HttpRequest;
import com.beldelix.app.ui.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wohome.AppContext;
import com.unicom.wohome.R;
import com.unicom.wohome.device.activity.AddDenghongActivity;
import com.unicom.wohome.device.activity.BegintoconnectCamera;
import com.unicom.wohome.device.activity.broadlink.AddBolianActivity;
import com.unicom.wohome.device.activity.qihu.BegintoConnectQihuCam;
import com.unicom.wohome.device.router.AddRouterActivity;
import com.unicom.wohome.device.subDevice.AddSubDeviceActivity;
import com.unicom.wohome.ui.DevicesRecyclerView;

import java.util.ArrayList;
import java.util.Random;

/**
 * 添加设备
 */
public class AddDeviceActivity extends BaseActivity implements
		DevicesRecyclerView.OnDevicesItemOnClickListener {

	private DevicesRecyclerView rvDevicesAvailable;
	private ImageView imgBack;
	/**
	 * Sent as the "hgId" extra by the three camera helper methods; this class only holds its empty
	 * initial value.
	 */
	private String hgId = "";

	@Override
	public int rootViewRes() {
		return R.layout.activity_add_device;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Init recycler view
		rvDevicesAvailable = (DevicesRecyclerView) findViewById(R.id.rv_add_device);

		// DevicesAdapter is an inner class, hence the temp.new syntax, so it needs an enclosing
		// DevicesRecyclerView instance to be constructed. This throwaway instance serves only as
		// that outer reference, while the adapter is attached to the view found in the layout.
		DevicesRecyclerView temp = new DevicesRecyclerView(this);
		// Init list adapter
		DevicesRecyclerView.DevicesAdapter mAdapter = temp.new DevicesAdapter(
				getDummyDevices());
		rvDevicesAvailable.setAdapter(mAdapter);
		// Registering this activity sends item taps to onDevicesItemClicked below.
		rvDevicesAvailable.setOnItemClickListener(this);

		imgBack = (ImageView) findViewById(R.id.img_back);
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				// Reports the click to the analytics agent first; finish() then closes the screen
				// without setting a result.
				VdsAgent.onClick(this, v);
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName()); // 手动统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	//手动添加的设备
	private ArrayList<Device> getDummyDevices() {
		// Entries are added in display order: gateway, then the sensors if a router is known, then
		// cameras, appliances, the watch and the socket. Each entry gets isForAdd, an icon, a
		// display name and a style string that onDevicesItemClicked matches exactly. With no
		// routers the list holds 14 entries; with at least one it holds 17.
		ArrayList<Device> deviceAvailable = new ArrayList<>();

		Device deviceGateway = new Device();
		deviceGateway.isForAdd = true;
		deviceGateway.setDevStyle("sjsm.gateway.01");
		deviceGateway.setAddDeviceIcon(R.drawable.img_wangguan);
		deviceGateway.setDevName("智能网关");
		deviceAvailable.add(deviceGateway);

		//网关添加后显示其他设备（门磁，水浸，温湿度传感器）
		if (AppContext.routers.size() > 0) {
			Device deviceDoorSensor = new Device();
			deviceDoorSensor.isForAdd = true;
			deviceDoorSensor.setDevStyle("sjsm.door.01");
			deviceDoorSensor.setAddDeviceIcon(R.drawable.img_menci);
			deviceDoorSensor.setDevName("门磁传感器");
			deviceAvailable.add(deviceDoorSensor);

			Device deviceLeakSensor = new Device();
			deviceLeakSensor.isForAdd = true;
			deviceLeakSensor.setDevStyle("sjsm.leak.01");
			deviceLeakSensor.setAddDeviceIcon(R.drawable.img_shuijing);
			deviceLeakSensor.setDevName("水浸传感器");
			deviceAvailable.add(deviceLeakSensor);

			Device deviceHumitureSensor = new Device();
			deviceHumitureSensor.isForAdd = true;
			deviceHumitureSensor.setDevStyle("sjsm.humiture.01");
			deviceHumitureSensor.setAddDeviceIcon(R.drawable.img_wen_shidu);
			deviceHumitureSensor.setDevName("温湿度传感器");
			deviceAvailable.add(deviceHumitureSensor);
		}

		Device deviceDoorCamera_closeli = new Device();
		deviceDoorCamera_closeli.isForAdd = true;
		deviceDoorCamera_closeli.setDevStyle("closeli.ipcam.01");
		deviceDoorCamera_closeli.setAddDeviceIcon(R.drawable.choose_eye);
		deviceDoorCamera_closeli.setDevName("沃家总管摄像头");
		deviceAvailable.add(deviceDoorCamera_closeli);

		Device deviceQihuCamera = new Device();
		deviceQihuCamera.isForAdd = true;
		deviceQihuCamera.setDevStyle("360.ipcam.01");
		deviceQihuCamera.setAddDeviceIcon(R.drawable.img_camera_real_360);
		deviceQihuCamera.setDevName("360摄像头");
		deviceAvailable.add(deviceQihuCamera);

		Device deviceLechangeTp1 = new Device();
		deviceLechangeTp1.isForAdd = true;
		deviceLechangeTp1.setDevStyle("lechange.ipcam.01");
		deviceLechangeTp1.setAddDeviceIcon(R.drawable.img_lecheng);
		deviceLechangeTp1.setDevName("乐橙TP1摄像头");
		deviceAvailable.add(deviceLechangeTp1);

		Device deviceLechangeTc1 = new Device();
		deviceLechangeTc1.isForAdd = true;
		deviceLechangeTc1.setDevStyle("lechange.ipcam.02");
		deviceLechangeTc1.setAddDeviceIcon(R.drawable.choose_tc1);
		deviceLechangeTc1.setDevName("乐橙TC1摄像头");
		deviceAvailable.add(deviceLechangeTc1);

		Device deviceXiaoBai = new Device();
		deviceXiaoBai.isForAdd = true;
		deviceXiaoBai.setDevStyle("xiaomi.ipcam.02");
		deviceXiaoBai.setAddDeviceIcon(R.drawable.img_xiaomi_xiaobai);
		deviceXiaoBai.setDevName("小白智能摄像头");
		deviceAvailable.add(deviceXiaoBai);

		Device deviceXiaoYi = new Device();
		deviceXiaoYi.isForAdd = true;
		deviceXiaoYi.setDevStyle("xiaomi.ipcam.01");
		deviceXiaoYi.setAddDeviceIcon(R.drawable.img_xiaomi_xiaoyi);
		deviceXiaoYi.setDevName("小蚁智能摄像头");
		deviceAvailable.add(deviceXiaoYi);

		Device deviceXiaoMiSocket = new Device();
		deviceXiaoMiSocket.isForAdd = true;
		deviceXiaoMiSocket.setDevStyle("xiaomi.socket.01");
		deviceXiaoMiSocket.setAddDeviceIcon(R.drawable.img_xiaomi_socket);
		deviceXiaoMiSocket.setDevName("小米智能插座");
		deviceAvailable.add(deviceXiaoMiSocket);

		Device deviceXiaoMiLamb = new Device();
		deviceXiaoMiLamb.isForAdd = true;
		deviceXiaoMiLamb.setDevStyle("xiaomi.lamp.01");
		deviceXiaoMiLamb.setAddDeviceIcon(R.drawable.img_xiaomi_lamb);
		deviceXiaoMiLamb.setDevName("米家台灯");
		deviceAvailable.add(deviceXiaoMiLamb);

		Device deviceXiaoMiPm25 = new Device();
		deviceXiaoMiPm25.isForAdd = true;
		deviceXiaoMiPm25.setDevStyle("xiaomi.pm25.01");
		deviceXiaoMiPm25.setAddDeviceIcon(R.drawable.img_xiaomi_pm25);
		deviceXiaoMiPm25.setDevName("米家PM2.5检测仪");
		deviceAvailable.add(deviceXiaoMiPm25);

		Device deviceXiaoMiAir_cleaner = new Device();
		deviceXiaoMiAir_cleaner.isForAdd = true;
		deviceXiaoMiAir_cleaner.setDevStyle("xiaomi.air-cleaner.01");
		deviceXiaoMiAir_cleaner.setAddDeviceIcon(R.drawable.img_xiaomi_air_cleaner);
		deviceXiaoMiAir_cleaner.setDevName("小米空气净化器");
		deviceAvailable.add(deviceXiaoMiAir_cleaner);

		Device deviceXiaoMiIhealth = new Device();
		deviceXiaoMiIhealth.isForAdd = true;
		deviceXiaoMiIhealth.setDevStyle("xiaomi.ihealth.01");
		deviceXiaoMiIhealth.setAddDeviceIcon(R.drawable.img_xiaomi_ihealth);
		deviceXiaoMiIhealth.setDevName("小米iHealth血压计");
		deviceAvailable.add(deviceXiaoMiIhealth);

		Device deviceWatch = new Device();
		deviceWatch.isForAdd = true;
		deviceWatch.setDevStyle("boomsense.watch.01");
		deviceWatch.setAddDeviceIcon(R.drawable.img_watch);
		deviceWatch.setDevName("邦讯智能手表");
		deviceAvailable.add(deviceWatch);

		Device deviceBolianSocket = new Device();
		deviceBolianSocket.isForAdd = true;
		deviceBolianSocket.setDevStyle("broadlink.socket.01");
		deviceBolianSocket.setAddDeviceIcon(R.drawable.bolian_home_img);
		deviceBolianSocket.setDevName("博联智能插座");
		deviceAvailable.add(deviceBolianSocket);
		return deviceAvailable;
	}

	@Override
	public void onDevicesItemClicked(Device d) {
		// Switching on a String compares with equals, so a null style throws NullPointerException.
		// Styles that match no case fall through and do nothing, so a style renamed in
		// getDummyDevices must be renamed here too.
		switch (d.getDevStyle()) {
		case "fenvavel.ipcam.01":
			moveToConnectCamera();
			break;
		case "360.ipcam.01":
			moveToConnectQihuCamera();
			break;
		case "closeli.ipcam.01":
			movetoDenghongCamera();
			break;
		case "sjsm.gateway.01":
		case "boomsense.watch.01":
			// The gateway and the watch share this screen; the style travels in Intent.EXTRA_TEXT
			// so the target can tell which kind is being added.
			Intent i = new Intent(this, AddRouterActivity.class);
			i.putExtra(Intent.EXTRA_TEXT, d.getDevStyle());
			startActivity(i);
			break;
		case "sjsm.door.01":
		case "sjsm.leak.01":
		case "sjsm.humiture.01":
			// The three sensor styles share the sub-device screen, again keyed by the style in
			// EXTRA_TEXT.
			Intent subDeviceIntent = new Intent(this, AddSubDeviceActivity.class);
			subDeviceIntent.putExtra(Intent.EXTRA_TEXT, d.getDevStyle());
			startActivity(subDeviceIntent);
			break;
		case "xiaomi.ipcam.02":
		case "xiaomi.ipcam.01":
		case "xiaomi.socket.01":
		case "xiaomi.lamp.01":
		case "xiaomi.pm25.01":
		case "xiaomi.air-cleaner.01":
		case "xiaomi.ihealth.01":
			// The style is passed on so launchMiHome can bind a record of that kind.
			launchMiHome(d.getDevStyle());
			break;
		case "lechange.ipcam.01":
			Intent ii = new Intent(this, AddRouterActivity.class);
			ii.putExtra(Intent.EXTRA_TEXT, d.getDevStyle());
			startActivity(ii);
			break;
		case "lechange.ipcam.02":
			Intent l = new Intent(this, AddRouterActivity.class);
			l.putExtra(Intent.EXTRA_TEXT, d.getDevStyle());
			startActivity(l);
			break;
		case "broadlink.socket.01":
			Intent addBolian = new Intent(this, AddBolianActivity.class);
			addBolian.putExtra(Intent.EXTRA_TEXT, d.getDevStyle());
			startActivity(addBolian);
			break;
		}
	}

	private void movetoDenghongCamera() {

		// getIntent() returns this activity's own launch intent, so any extras it already carries
		// travel along with "hgId". setClass then retargets that same object, so getIntent() here
		// also reflects the change afterwards.
		Intent mIntent = getIntent();
		Bundle b = new Bundle();
		b.putString("hgId", hgId);
		mIntent.putExtras(b);

		mIntent.setClass(this, AddDenghongActivity.class);

		startActivity(mIntent);
	}

	private void moveToConnectCamera() {

		Intent mIntent = getIntent();
		Bundle b = new Bundle();
		b.putString("hgId", hgId);
		mIntent.putExtras(b);

		mIntent.setClass(this, BegintoconnectCamera.class);

		startActivity(mIntent);
	}

	private void moveToConnectQihuCamera() {

		Intent mIntent = getIntent();
		Bundle b = new Bundle();
		b.putString("hgId", hgId);
		// Besides hgId, this camera screen receives a fixed device_id extra.
		mIntent.putExtra("device_id", "00000000");
		mIntent.putExtras(b);

		mIntent.setClass(this, BegintoConnectQihuCam.class);

		startActivity(mIntent);
	}

	private void launchMiHome(String devStyle) {

		// getLaunchIntentForPackage returns null when the package is not installed or has no
		// launcher activity, which selects the alert branch.
		Intent ss = getPackageManager().getLaunchIntentForPackage("com.xiaomi.smarthome");
		if (ss != null) {
			startActivity(ss);
			// The external app is opened first. A bind request is sent only when AppContext
			// reports no device of this style yet, so a style already present is not bound again.
			if (!AppContext.isContainThisKindOfDevices(devStyle)) {
				// nextInt(100001) yields 0 to 100000 inclusive, and its decimal string becomes the
				// new device ID; for example, 4217 gives "4217". The reply arrives through
				// getHandler().
				String devID = String.valueOf((new Random()).nextInt(100001));
				HttpRequest.getInstance().bindDevice("new", devID, devStyle, "", "", getHandler());
			}
		} else {
			showIosAlertDialog("使用小米设备，请先安装米家应用", "确定");
		}
	}

}
