/*
 * Scans for nearby Wi-Fi networks through the SDK setup module, lets the user pick one from a
 * spinner, and takes the password, plus an account for EAP networks. It then hands a CamDevConf to
 * a ScanDevFragment placed in the framelayout. The spinner stays disabled until the module reports
 * a scan list. A selection stores its ScanResult and wifi type, which drive both which fields are
 * shown and the next-button check. A successful BIND_DEVICE response opens
 * AddDeviceSuccessActivity with ScanDevFragment's static dev_id and the hgId from the intent, then
 * finishes this activity.
 */
package com.unicom.wohome.device.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cms.fenvavel.cms.CmsUtil;
import com.cms.fenvavel.cms.WifiType;
import com.common.app.net.response.bindResponse;
import com.beldelix.app.net.URL;
import com.beldelix.app.ui.BaseActivity;
import com.beldelix.app.util.JsonUtil;
import com.fenvavel.opensdk.ErmuOpenSDK;
import com.fenvavel.opensdk.WifiUtil;
import com.fenvavel.opensdk.setup.ISetupDevModule;
import com.fenvavel.opensdk.setup.OnSetupDevListener;
import com.fenvavel.opensdk.setup.model.CamDevConf;
import com.fenvavel.opensdk.setup.model.ScanStatus;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wohome.R;
import com.unicom.wohome.device.AddDeviceSuccessActivity;

import java.util.ArrayList;
import java.util.List;

public class AutoWifiNetworkConfigActivity extends BaseActivity implements
		View.OnClickListener, TextWatcher {

	Spinner ssidEdt;
	EditText accountEdt;
	private EditText edtPassword;
	private Button btnNext;
	/**
	 * The network chosen in the spinner; null until the first selection arrives.
	 */
	ScanResult scanResult;
	List<ScanResult> results;
	MyAdapter ssidAdapter;
	/**
	 * Set from CmsUtil.getWifiType on each spinner selection and read by enableConfBtn; it keeps
	 * the int default until then.
	 */
	int wifiType;
	String dev_id;
	private String hgId = "";
	private TextView tv_hidepwd;
	/**
	 * Created by the field initializer before onCreate runs. findViews starts the scan on this
	 * module, and onDestroy quits it.
	 */
	final ISetupDevModule devModule = ErmuOpenSDK.newInstance()
			.getSetupDevModule();
	private ImageView backIv;
	MediaPlayer mediaPlayer;

	@Override
	public int rootViewRes() {
		return R.layout.activity_auto_wifi_network_config;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init plays the prompt and reads hgId, findViews must bind the views before setListener
		// attaches listeners to them, and findViews also starts the scan.
		init();
		findViews();
		setListener();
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

	/**
	 * A null conf does nothing. replace swaps any earlier ScanDevFragment for the new one, and no
	 * back stack entry is added.
	 */
	public void startScanDev(CamDevConf conf) {
		if (conf != null) {
			Fragment scandevFragment = ScanDevFragment.actionInstance(this,
					conf);
			FragmentManager fragmentManager = getSupportFragmentManager();
			fragmentManager.beginTransaction()
					.replace(R.id.framelayout, scandevFragment).commit();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (devModule != null) {
			// Stops the Wi-Fi scan started in findViews.
			devModule.quitScanWifi();
		}
		mediaPlayer.release();
	}

	private void init() {
		hgId = getIntent().getStringExtra("hgId");
		mediaPlayer = MediaPlayer.create(AutoWifiNetworkConfigActivity.this, R.raw.input_wifi);
		mediaPlayer.start();
	}

	@Override
	public void onHttpResponse(int cmd, String json) {
		// Only BIND_DEVICE is handled, and a null json is ignored. Success relies on
		// ScanDevFragment having set its static dev_id before the response arrives.
		super.onHttpResponse(cmd, json);
		hideProgressDialog();
		switch (cmd) {
		case URL.CMD.BIND_DEVICE:
			hideProgressDialog();
			if (json != null) {
				bindResponse responseBean = JsonUtil.objectFromJson(json,
						bindResponse.class);
				if (responseBean.isSuccess()) {
					dev_id = ScanDevFragment.dev_id;
					showToast("添加成功!");
					Intent intent = new Intent();
					intent.putExtra("style", "fenvavel.ipcam.01");
					intent.putExtra("deviceId", ""+dev_id);
					intent.putExtra("hgId", ""+hgId);
					intent.putExtra("nickName", "沃家总管摄像头");
					intent.putExtra("isInstall", true);
					intent.putExtra("code", "");
					intent.setClass(AutoWifiNetworkConfigActivity.this,
							AddDeviceSuccessActivity.class);
					startActivity(intent);
					finish();
				} else if (responseBean.isSystemError()) {
					showToast("系统繁忙");
				} else if (responseBean.isNetError()) {
					showToast("网络异常，请检查网络连接是否正确");
				} else {
					if(responseBean.getEmsg()!=null){
						Log.i("TAG","responseBean.getEmsg()"+responseBean.getEmsg());
						showToast(responseBean.getEmsg());
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		enableConfBtn();
	}

	@Override
	public void afterTextChanged(Editable editable) {

	}

	private void enableConfBtn() {

		// The SSID comes from the selected ScanResult and is "" before any selection. Because that
		// test comes first and || stops early, the capabilities lookup at the end is reached only
		// after a network has been selected. For example, WEP with a 5-character password is
		// enabled, since the length rule skips WEP.
		String ssid = "";
		if (scanResult != null) {
			ssid = scanResult.SSID;
		}

		String pwd = edtPassword.getText().toString();
		String account = accountEdt.getText().toString();
		// && binds tighter than ||. The button is disabled if the SSID is empty; if the password
		// is empty on a non-open network; if the account or password is empty on EAP; or if the
		// password is shorter than 8 characters on a non-open, non-WEP network. For example, WPA with a
		// 7-character password is disabled, while an open network with no password is enabled.
		boolean disable = TextUtils.isEmpty(ssid)
				|| (TextUtils.isEmpty(pwd) && wifiType != WifiType.OPEN)
				|| (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd))
				&& wifiType == WifiType.EAP || pwd.length() < 8
				&& wifiType != WifiType.OPEN
				&& !scanResult.capabilities.contains("WEP");
		if (btnNext != null) {
			btnNext.setEnabled(!disable);
		}
	}

	private void findViews() {
		btnNext = (Button) findViewById(R.id.btnNext1);
		accountEdt = (EditText) findViewById(R.id.accountEdt);
		ssidEdt = (Spinner) findViewById(R.id.ssidEdt);
		edtPassword = (EditText) findViewById(R.id.edtPassword);
		tv_hidepwd = (TextView) findViewById(R.id.tv_hidepwd);
		backIv = (ImageView) findViewById(R.id.backIv);
		// Kept disabled until onScanWifiList has filled the adapter.
		ssidEdt.setEnabled(false);
		ssidAdapter = new MyAdapter();
		ssidEdt.setAdapter(ssidAdapter);
		ssidEdt.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				scanResult = (ScanResult) ssidAdapter.getItem(position);
				wifiType = CmsUtil.getWifiType(scanResult.capabilities);
				changeEnableView(position);
				enableConfBtn();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
		// The scan starts here, and the listener added next receives its result. onScanFail only
		// defers to the base listener.
		devModule.scanWifi();
		devModule.addSetupDevListener(new OnSetupDevListener() {

			@Override
			public void onScanFail(ScanStatus scanStatus) {
				super.onScanFail(scanStatus);
			}

			@Override
			public void onScanWifiList() {
				super.onScanWifiList();
				// 获取路由器列表
				results = devModule.getScanWifi();
				ssidAdapter.notifyDataChange(results);
				ssidEdt.setEnabled(true);
			}
		});
	}

	/**
	 * OPEN hides both fields, EAP shows both, and every other type shows only the password. Hidden
	 * fields keep any text already typed.
	 */
	private void changeEnableView(int position) {
		ScanResult result = (ScanResult) ssidAdapter.getItem(position);
		int type = CmsUtil.getWifiType(result.capabilities);
		if (type == WifiType.OPEN) {
			accountEdt.setVisibility(View.GONE);
			edtPassword.setVisibility(View.GONE);
		} else {
			if (type == WifiType.EAP) {
				accountEdt.setVisibility(View.VISIBLE);
				edtPassword.setVisibility(View.VISIBLE);
			} else {
				accountEdt.setVisibility(View.GONE);
				edtPassword.setVisibility(View.VISIBLE);
			}
		}
	}

	private void setListener() {
		btnNext.setOnClickListener(this);
		backIv.setOnClickListener(this);
		accountEdt.addTextChangedListener(this);
		edtPassword.addTextChangedListener(this);
		tv_hidepwd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.backIv:
				finish();
				break;
			case R.id.tv_hidepwd:
				if(edtPassword.getInputType()== (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
					edtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);//显示密码
					tv_hidepwd.setText("隐藏密码");
				}else{
					tv_hidepwd.setText("显示密码");
					edtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				break;
			case R.id.btnNext1:
				// Values are trimmed here, while enableConfBtn checks the untrimmed text. The wifi
				// type is worked out again from the selected network's capabilities, in a local
				// variable that hides the field.
				String pwd = edtPassword.getText().toString().trim();
				String account = accountEdt.getText().toString().trim();
				String ssid = scanResult.SSID;
				int wifiType = CmsUtil.getWifiType(scanResult.capabilities);
				CamDevConf conf = new CamDevConf(ssid);
				conf.setWifiType(wifiType);
				conf.setWifiAccount(account);
				conf.setWifiPwd(pwd);
				Log.i("TAG","开始搜索设备");
				startScanDev(conf);
				break;
		}
	}

	@SuppressWarnings("deprecation")
	private void showWifiRequiredDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.auto_wifi_dialog_title_wifi_required)
				.setMessage(R.string.please_open_wifi_network)
				.setNegativeButton(R.string.auto_wifi_dialog_btn_wifi,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface,
												 int i) {
								dialogInterface.dismiss();
								// 点击跳转到wifi设置界面
								if (Build.VERSION.SDK_INT > 10) {
									startActivity(new Intent(
											android.provider.Settings.ACTION_WIFI_SETTINGS));
								} else {
									startActivity(new Intent(
											android.provider.Settings.ACTION_SETTINGS));
								}
							}
						})
				.setPositiveButton(R.string.log_out,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								// This positive button only dismisses the dialog and stays on the
								// screen.
								dialog.dismiss();
							}
						}).setCancelable(false).create();
		dialog.show();
	}

	/**
	 * 将wifi列表适配
	 */
	class MyAdapter extends BaseAdapter {
		/**
		 * Starts empty, so getCount is 0 before the first scan; notifyDataChange replaces it with
		 * the list it is given.
		 */
		List<ScanResult> results = new ArrayList<ScanResult>();

		@Override
		public int getCount() {
			return results.size();
		}

		@Override
		public Object getItem(int position) {
			return results.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			ScanResult result = (ScanResult) getItem(position);
			boolean is5g = WifiUtil.is5GHz(result.frequency);
			return !is5g;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call. A 5 GHz row is also set not enabled and not
			// clickable, matching isEnabled.
			View view = View.inflate(AutoWifiNetworkConfigActivity.this,
					R.layout.layout_scanwifi_item, null);
			TextView ssidTv = (TextView) view.findViewById(R.id.ssidTv);
			ScanResult result = (ScanResult) getItem(position);
			boolean is5g = WifiUtil.is5GHz(result.frequency);
			if (is5g) {
				view.setEnabled(false);
				view.setClickable(false);
			}
			ssidTv.setText(result.SSID);
			return view;
		}

		public void notifyDataChange(List<ScanResult> results) {
			// A null list becomes an empty one, so getCount returns 0. Otherwise the passed list
			// itself is kept and shown.
			this.results = results == null ? new ArrayList<ScanResult>()
					: results;
			notifyDataSetChanged();
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			// Builds the rows of the open dropdown the same way getView builds the closed
			// spinner's row.
			View view = View.inflate(AutoWifiNetworkConfigActivity.this,
					R.layout.layout_scanwifi_item, null);
			TextView ssidTv = (TextView) view.findViewById(R.id.ssidTv);
			ScanResult result = (ScanResult) getItem(position);
			boolean is5g = WifiUtil.is5GHz(result.frequency);
			if (is5g) {
				view.setEnabled(false);
				view.setClickable(false);
			}
			ssidTv.setText(result.SSID);
			return view;
		}
	}
}
