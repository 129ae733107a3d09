/*
 * Scans for cameras during Wi-Fi setup, lists them so the user can pick one, then connects the
 * chosen camera and, on success, asks the server to bind it to the account. actionInstance must
 * run first, because it stores the host activity and the setup configuration in static fields that
 * onCreateView and the callbacks read. onCreateView starts the scan, installs this fragment as the
 * setup module's API interceptor, and subscribes to scan and setup events that drive the list,
 * toasts and progress dialog. The device id is kept in the static dev_id, which both the start
 * button and apiRegisterDevice write and the bind request reads. onDestroyView stops scanning and
 * removes the interceptor.
 */
package com.unicom.wohome.device.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.beldelix.app.net.HttpRequest;
import com.beldelix.app.ui.BaseData;
import com.fenvavel.opensdk.ErmuOpenSDK;
import com.fenvavel.opensdk.OSLog;
import com.fenvavel.opensdk.api.ApiOkClient;
import com.fenvavel.opensdk.api.model.CamLive;
import com.fenvavel.opensdk.api.response.CamMetaResponse;
import com.fenvavel.opensdk.api.response.RegisterDevResponse;
import com.fenvavel.opensdk.setup.ISetupDevModule;
import com.fenvavel.opensdk.setup.OnApiClientInterceptor;
import com.fenvavel.opensdk.setup.OnSetupDevListener;
import com.fenvavel.opensdk.setup.SetupApiModule;
import com.fenvavel.opensdk.setup.conn.SetupStatus;
import com.fenvavel.opensdk.setup.model.CamDev;
import com.fenvavel.opensdk.setup.model.CamDevConf;
import com.fenvavel.opensdk.setup.model.ScanStatus;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wohome.R;
import com.unicom.wohome.device.bean.Sl;
import com.unicom.wohome.util.DyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Instrumented
public class ScanDevFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, OnApiClientInterceptor {

	/**
	 * One setup module per fragment instance; scanning, connecting and listener registration all
	 * go through it.
	 */
	final ISetupDevModule devModule = ErmuOpenSDK.newInstance().getSetupDevModule();

	MyAdapter myAdapter;

	/**
	 * Static, so it is shared by every instance. It is written when the user presses start and
	 * again when the setup module registers the device, and is read by the bind request and by
	 * getExtConfig.
	 */
	public static String dev_id;

	/**
	 * Only apiCamMeta stores into this field, so upirmdevinfo works only after a metadata request
	 * has run.
	 */
	CamMetaResponse response;

	/**
	 * Set by actionInstance; the setup callbacks and onClick dereference it, so it must be set
	 * before the view is created.
	 */
	static AutoWifiNetworkConfigActivity setupActivity;

	static CamDevConf camdevConf;

	ListView devListView;
	Button startBtn;
	Button btn_reconnect;
	ImageView iv_scandev;
	LinearLayout linear_failscandev;
	LinearLayout linear_searchdev;
	/**
	 * Starts at 0, so pressing start without tapping a row picks the first device.
	 */
	int selectedPosition = 0;
	private String hgId;
	ImageView backIv;

	public static Fragment actionInstance(AutoWifiNetworkConfigActivity mActivity, CamDevConf conf) {
		setupActivity = mActivity;
		camdevConf = conf;
		return new ScanDevFragment();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.fragment_devlist, null);

		devListView = (ListView) view.findViewById(R.id.devListView);
		startBtn = (Button) view.findViewById(R.id.startBtn);
		linear_failscandev = (LinearLayout) view.findViewById(R.id.linear_failscandev);
		linear_searchdev = (LinearLayout) view.findViewById(R.id.linear_searchdev);
		iv_scandev = (ImageView) view.findViewById(R.id.iv_scandev);
		btn_reconnect = (Button) view.findViewById(R.id.btn_reconnect);
		backIv = (ImageView) view.findViewById(R.id.backIv);
		// May be null if the host intent lacks the extra; it is copied as is into the map built by
		// upirmdevinfo.
		hgId = getActivity().getIntent().getStringExtra("hgId");

		startBtn.setOnClickListener(this);
		devListView.setOnItemClickListener(this);
		btn_reconnect.setOnClickListener(this);
		backIv.setOnClickListener(this);
		myAdapter = new MyAdapter();
		devListView.setAdapter(myAdapter);
		//循环动态处理图片
		final Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotating);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		iv_scandev.setAnimation(operatingAnim);

		// The setup module registers the camera through this fragment's apiRegisterDevice/apiCamMeta.
		SetupApiModule.registerInterceptor(this);
		// The current result list is read right after starting the scan, so devices the module
		// already holds appear before any onScanCamList callback arrives.
		devModule.scanCam(camdevConf);
		List<CamDev> scandev = devModule.getScanCamDev();
		Log.i("TAG","设备列表长度1"+scandev.size());
		myAdapter.notifyDataSetChanged(scandev);

		if (scandev.size() > 0) {
			linear_searchdev.setVisibility(View.GONE);
		}

		devModule.addSetupDevListener(new OnSetupDevListener() {

			@Override
			public void onSetupStatus(SetupStatus status) {
				super.onSetupStatus(status);
				switch (status) {
					// Unlike the failure branches, this one leaves the progress dialog open; the
					// bind reply is delivered to the host activity's handler.
					case SETUP_SUCCESS:
						// 完成安装
						startBtn.setEnabled(true);
						Toast toast = Toast.makeText(getActivity(), "连接设备成功!", Toast.LENGTH_SHORT);
						if(!(toast instanceof Toast)){
							toast.show();
						} else {
							VdsAgent.showToast(toast);
						}

						// 绑定摄像头
						HttpRequest.getInstance().bindDevice("new",dev_id,"fenvavel.ipcam.01","",getExtConfig(),setupActivity.getHandler());

						break;
					// Each failure branch re-enables start so the user can retry, and closes the
					// dialog that onClick opened.
					case REGISTER_FAIL: // 注册设备失败
						startBtn.setEnabled(true);
						Toast toast2 = Toast.makeText(getActivity(), "注册设备失败!", Toast.LENGTH_SHORT);
						if(!(toast2 instanceof Toast)){
							toast2.show();
						} else {
							VdsAgent.showToast(toast2);
						}
						setupActivity.hideProgressDialog();
						break;
					case CONF_CONNECTDEV_FAIL: // 配置设备端失败
					case CONNECT_DEV_FAIL: // 连接设备失败
					case CONNECT_WIFI_FAIL: //　连接ＷＩＦＩ失败
						startBtn.setEnabled(true);
						Toast toast3 = Toast.makeText(getActivity(), "配置设备失败!", Toast.LENGTH_SHORT);
						if(!(toast3 instanceof Toast)){
							toast3.show();
						} else {
							VdsAgent.showToast(toast3);
						}
						setupActivity.hideProgressDialog();
						break;
					case SETUP_FAIL: // 安装失败
						startBtn.setEnabled(true);
						Toast toast4 = Toast.makeText(getActivity(), "连接设备失败!", Toast.LENGTH_SHORT);
						if(!(toast4 instanceof Toast)){
							toast4.show();
						} else {
							VdsAgent.showToast(toast4);
						}
						setupActivity.hideProgressDialog();
						break;
				}
			}

			@Override
			public void onUpdateProgress(int progress) {
				super.onUpdateProgress(progress);
				Log.i("","安装进度: " + String.valueOf(progress));
			}

			// 扫描摄像机
			@Override
			public void onScanCamList(List<CamDev> list) {
				super.onScanCamList(list);
				Log.i("TAG","设备列表长度2"+list.size());
				myAdapter.notifyDataSetChanged(list);

				if (list.size() > 0) {
					linear_searchdev.setVisibility(View.GONE);
				}

			}

			@Override
			public void onScanFail(ScanStatus status) {
				super.onScanFail(status);
				linear_failscandev.setVisibility(View.VISIBLE);
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		VdsAgent.onFragmentResume(this);
		super.onResume();
		// 友盟统计
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		VdsAgent.onFragmentPause(this);
		super.onPause();
		// 友盟统计
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}

	/**
	 * Flattens the CamLive from the last metadata response into a map, makes it the only entry of
	 * the global device map list, and serializes it to JSON for an Sl entry keyed by dev_id.
	 * Values joined with "" become strings, so a null share id, for example, becomes "null".
	 */
	private void upirmdevinfo() {
		CamLive camLive = response.getCamLive();
		// Clearing first leaves the global list holding only this device.
		BaseData.IEM_DEVICE_MAPLIST.clear();
		HashMap<String,Object> my_map=new HashMap<String, Object>();
		my_map.put("deviceid",camLive.getDeviceId());
		my_map.put("data_type",camLive.getDataType());
		my_map.put("connect_type",camLive.getConnectType());
		my_map.put("connect_cid",camLive.getConnectCid());
		my_map.put("stream_id",camLive.getStreamId());

		my_map.put("status",camLive.getStatus());
		my_map.put("description",camLive.getDescription());
		my_map.put("cvr_day",camLive.getCvrDay());
		my_map.put("cvr_end_time",camLive.getCvrEndTime());

		my_map.put("shareid",camLive.getShareId()+"");
		my_map.put("uk",camLive.getUk()+"");
		my_map.put("thumbnail",camLive.getThumbnail()+"");
		my_map.put("grantnum",camLive.getGrantNum()+"");
		my_map.put("avatar",camLive.getAvator()+"");
		my_map.put("need_upgrade",camLive.getNeedupdate()+"");
		my_map.put("force_upgrade",camLive.getForceUpgrade()+"");
		my_map.put("hgid",hgId);
		BaseData.IEM_DEVICE_MAPLIST.add(my_map);
		String extconfig = DyUtils.hashMapToJson(my_map);
		List<Sl> sls=new ArrayList<>();
		Sl sl=new Sl();
		sl.setSid(dev_id);
		sl.setStyle("IEM001");
		sl.setExtConfig("" + extconfig);
		sls.add(sl);
	}

	//获取设备扩展信息
	private String getExtConfig() {
		// Makes a two-key map (dev_id and a fixed style) the only entry of the global list and
		// returns its JSON form. It is called on SETUP_SUCCESS, so dev_id must already hold the
		// connected camera's id.
		BaseData.IEM_DEVICE_MAPLIST.clear();
		HashMap<String,Object> my_map=new HashMap<String, Object>();
		my_map.put("deviceid",dev_id);
		my_map.put("devStyle","fenvavel.ipcam.01");
		BaseData.IEM_DEVICE_MAPLIST.add(my_map);
		return DyUtils.hashMapToJson(my_map);
	}

	/**
	 * Message 1 restarts the scan. The no-argument Handler binds to the looper of the thread that
	 * builds the fragment, so scanCam runs there, not on MyThread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					devModule.scanCam(camdevConf);
					break;
			}
		}
	};

	/**
	 * 每隔两秒通知重新扫描摄像机
	 */
	public class MyThread implements Runnable {
		/**
		 * Posts message 1 every 2000 ms; an interrupted sleep is only logged and the loop carries
		 * on.
		 */
		public void run() {
			while (true) {
				try {
					Thread.sleep(2000);
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
			case R.id.startBtn:

				// 显示圆形进度框
				if (selectedPosition >= myAdapter.getCount()) {
					// With an empty list, 0 >= 0 and the press is ignored. This also covers a
					// selection that a rescan left past the end of the list.
					break;
				}
				CamDev camDev = (CamDev) myAdapter.getItem(selectedPosition);
				// The connection result arrives through onSetupStatus, which re-enables the button
				// disabled below.
				devModule.connectCam(camDev, false, camdevConf);
				dev_id = camDev.getDevID();
				startBtn.setEnabled(false);
				setupActivity.showProgressDialog("连接中，请稍后");
				break;
			case R.id.backIv:
				getActivity().finish();
				break;
			case R.id.btn_reconnect:
				// Restarts the scan and hides the failure panel.
				devModule.scanCam(camdevConf);
				linear_failscandev.setVisibility(View.GONE);
				break;
		}
	}

	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		VdsAgent.onItemClick(this, parent, view, position, id);
		// The adapter redraws its checkboxes, and selectedPosition is what the start button reads.
		myAdapter.setSelected(position);
		selectedPosition = position;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (devModule != null) {
			// Stops scanning, and removing the interceptor stops the setup module from calling
			// into this fragment after its view is gone.
			devModule.quitScanCam();
		}
		SetupApiModule.unRegisterInterceptor();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the static host only if it is this fragment's own activity, so a host that
		// actionInstance set later is kept.
		if (setupActivity == getActivity()) {
			setupActivity = null;
		}
	}

	/*
     * 向服务器注册设备
     */
	@Override
	public RegisterDevResponse apiRegisterDevice(CamDev device) {
		// Posts a register request with the device id, type and connect type and parses the body.
		// Network or parse failures become an error response instead of being thrown.
		String camDevId = device.getDevID();
		Log.i("TAG","设备类型"+device.getDevType());
		Log.i("TAG","平台类型"+device.getConnectType());
		dev_id = camDevId;
		int connect_type = device.getConnectType();
		// This local shadows the response field, so the registration result never reaches
		// upirmdevinfo.
		RegisterDevResponse response = null;

		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("method", "register");
			params.put("deviceid", camDevId);
			params.put("device_type", device.getDevType());
			params.put("connect_type", connect_type);
			params.put("desc", "我的摄像机");
			params.put("access_token", ErmuOpenSDK.newInstance().getAccessToken());

			ApiOkClient apiClient = new ApiOkClient(ErmuOpenSDK.newInstance().getEndpoint());
			String body = apiClient.execute(ApiOkClient.Method.POST, "/v2/pcs/device", params);
			response = RegisterDevResponse.parseResponse(body);

		} catch (Exception e) {
			OSLog.e("registerDevice", e);
			response = RegisterDevResponse.parseResponseError(e);
		}

		return response;
	}

	@Override
	public CamMetaResponse apiCamMeta(CamDev device) {
		// Fetches device metadata with a GET and keeps the parsed result, or the parsed error, in
		// the response field as well as returning it.
		String camDevId = device.getDevID();
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("method", "meta");
			params.put("deviceid", camDevId);
			params.put("access_token", ErmuOpenSDK.newInstance().getAccessToken());

			ApiOkClient apiClient = new ApiOkClient(ErmuOpenSDK.newInstance().getEndpoint());

			String body = apiClient.execute(ApiOkClient.Method.GET, "/v2/pcs/device", params);

			response = CamMetaResponse.parseResponse(body);
		} catch (Exception e) {
			OSLog.e("apiCamMeta", e);
			response = CamMetaResponse.parseResponseError(e);
		}

		return response;
	}

	/**
	 * Holds the list by reference; each scan callback swaps in a new list. Row checkboxes follow
	 * the single selected index.
	 */
	class MyAdapter extends BaseAdapter {

		List<CamDev> list = new ArrayList<CamDev>();

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(getActivity(), R.layout.layout_devlist_item, null);
			TextView devidTv = (TextView) view.findViewById(R.id.devIDTv);
			CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);

			CamDev camDev = (CamDev) getItem(position);
			devidTv.setText(camDev.getDevID());
			// Only the row whose index equals selected is checked. Because selected starts at 0,
			// the first row appears checked, matching selectedPosition.
			checkBox.setChecked(selected == position);
			return view;
		}

		public void notifyDataSetChanged(List<CamDev> list) {
			// A null list becomes empty, so getCount never dereferences null.
			this.list = list == null ? new ArrayList<CamDev>() : list;
			super.notifyDataSetChanged();
		}

		private int selected;

		public void setSelected(int position) {
			selected = position;

			super.notifyDataSetChanged();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Passes hidden-state changes to the analytics agent after the framework handles them.
		VdsAgent.onFragmentHiddenChanged(this,hidden);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		VdsAgent.setFragmentUserVisibleHint(this,isVisibleToUser);
	}
}
