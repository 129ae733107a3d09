/*
 * Collects the Wi-Fi name and password a camera should join and passes them to
 * ConnectingLechangeTCActivity, together with the device_id and security_code taken from the
 * launching intent. On every resume the SSID field is refilled from the current Wi-Fi connection,
 * or set to a placeholder while a dialog asks the user to turn Wi-Fi on. Typing in either field
 * re-runs the next-button check. An empty password opens a confirmation popup whose tv_quit button
 * sends the same extras onward. A voice prompt starts in init and is released in onDestroy.
 */
package com.unicom.wohome.device.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beldelix.app.ui.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wohome.R;

/**
 * Acts as the single click listener and text watcher for every clickable view and both edit fields
 * wired up in init.
 */
public class AddLechangecameraTC extends BaseActivity implements
		View.OnClickListener,TextWatcher {
	private EditText accountEdt;
	private EditText edtPassword;
	private Button btnNext;
	int wifiType;
	private View btnBack;
	private String dev_id;
	private String device_id = "";
	private String security_code;
	private MediaPlayer mediaPlayer;
	private ImageView backIv;
	private TextView tv_hidepwd,tv_tip;
	private View view_line;
	/**
	 * Holds the most recently created instance; null before the first onCreate and after that
	 * instance is destroyed.
	 */
	public static AddLechangecameraTC instance = null;
	@Override
	public int rootViewRes() {
		return R.layout.activity_qihu_auto_wifi_network_config;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This static field is set on every create and cleared in onDestroy.
		instance = this;
		init();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from the Wi-Fi settings screen opened by the dialog
		// refreshes the SSID field.
		if (!isWifiEnabled(this)) {
			accountEdt.setText(R.string.unknow_ssid);
			showWifiRequiredDialog();
		} else {
			accountEdt.setText(getWifiSSID(this));
		}
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	/**
	 * Either intent extra may be null if absent; both are forwarded unchanged to the next screen.
	 * Views are bound before any listener is attached, and the tip link and its underline start
	 * hidden.
	 */
	private void init() {
		device_id = getIntent().getStringExtra("device_id");
		security_code = getIntent().getStringExtra("security_code");
		btnBack = findViewById(R.id.backIv);
		btnNext = (Button) findViewById(R.id.btnNext1);
		accountEdt = (EditText) findViewById(R.id.accountEdt);
		edtPassword = (EditText) findViewById(R.id.edtPassword);
		tv_hidepwd = (TextView) findViewById(R.id.tv_hidepwd);
		tv_tip = (TextView) findViewById(R.id.tv_tip);
		backIv = (ImageView) findViewById(R.id.backIv);
		view_line = findViewById(R.id.view_line);
		tv_tip.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		accountEdt.addTextChangedListener(this);
		edtPassword.addTextChangedListener(this);
		tv_hidepwd.setOnClickListener(this);
		// backIv and btnBack come from the same view id, so this only sets the same listener on
		// the same view again.
		backIv.setOnClickListener(this);
		tv_tip.setVisibility(View.INVISIBLE);
		view_line.setVisibility(View.INVISIBLE);
		// MediaPlayer.create returns an already prepared player, so start can follow at once.
		mediaPlayer = MediaPlayer.create(AddLechangecameraTC.this, R.raw.input_wifi);
		mediaPlayer.start();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Comparing first means destroying an older instance after a newer one was created leaves
		// the newer reference in place.
		if (instance == this) {
			instance = null;
		}
		// stop is called only while the sound is still playing; release runs in every case to free
		// the player.
		if(mediaPlayer.isPlaying()){
			mediaPlayer.stop();
		}
		mediaPlayer.release();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Both fields share this watcher, and the setText calls in onResume fire it too, so the
		// button state follows the SSID filled in there.
		enableConfBtn();
	}

	@Override
	public void afterTextChanged(Editable editable) {

	}

	/**
	 * Changes the background drawable as well as the enabled flag, so the look matches the state.
	 * Example: account "" gives camera_button_disabled and a disabled button; account "HomeNet"
	 * gives btncamera_selector and an enabled button, whatever the password. The unknow_ssid
	 * placeholder is non-empty text, so it also enables the button.
	 */
	private void enableConfBtn() {
		String ssid = getWifiSSID(this);
		String pwd = edtPassword.getText().toString();
		String account = accountEdt.getText().toString();
		// only an empty account disables the button
		boolean disable = TextUtils.isEmpty(account);
		if (disable) {
			btnNext.setBackgroundResource(R.drawable.camera_button_disabled);
		} else {
			btnNext.setBackgroundResource(R.drawable.btncamera_selector);
		}
		if (btnNext != null) {
			btnNext.setEnabled(!disable);
		}
	}
	/**
	 * Shows a full-screen popup. tv_continuewait only dismisses it; tv_quit dismisses it and then
	 * starts the connect screen with the same four extras as the next button, with SSID_PWD sent
	 * as "".
	 */
	private void initPassword() {
		final PopupWindow window = new PopupWindow(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.dialog_password, null);
		TextView tv_continuewait = (TextView) view.findViewById(R.id.tv_continuewait);
		TextView tv_quit = (TextView) view.findViewById(R.id.tv_quit);
		tv_continuewait.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				window.dismiss();
			}
		});
		tv_quit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				window.dismiss();
				Intent intent = new Intent(AddLechangecameraTC.this, ConnectingLechangeTCActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("SSID", accountEdt.getText().toString());
				mBundle.putString("SSID_PWD", edtPassword.getText().toString());
				mBundle.putString("device_id", device_id);
				mBundle.putString("security_code", security_code);
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		});
		window.setContentView(view);
		ColorDrawable colorDrawable = new ColorDrawable();
		window.setBackgroundDrawable(colorDrawable);
		// Focusable so the popup takes input while it is shown; it is centred on the screen.
		window.setFocusable(true);
		window.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backIv:
			finish();
			break;
		case R.id.tv_hidepwd:
			// The check matches the exact text-plus-password input type. Any other type, including
			// the visible-password one, falls to the else branch and switches back to hidden text,
			// with the label swapped each time.
			if(edtPassword.getInputType()==(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
				edtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);//显示密码
				tv_hidepwd.setText("隐藏密码");
			}else{
				tv_hidepwd.setText("显示密码");
				edtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			break;
		case R.id.btnNext1:
			// Only an exactly empty password goes through the popup. The text is not trimmed, so a
			// password of spaces goes straight to the connect screen.
			if("".equals(edtPassword.getText().toString())){
				initPassword();
			}else {
				Intent intent = new Intent(this, ConnectingLechangeTCActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("SSID", accountEdt.getText().toString());
				mBundle.putString("SSID_PWD", edtPassword.getText().toString());
				mBundle.putString("device_id", device_id);
				mBundle.putString("security_code", security_code);
				intent.putExtras(mBundle);
				startActivity(intent);
			}
			break;
		case R.id.tv_tip:
			// tv_tip is made invisible in init, so this popup opens only if the view is shown
			// again.
			initPop();
			break;
		default:
			break;
		}
	}

	/**
	 * The popup width is the display width in pixels, and its height matches the parent. The close
	 * icon is the only dismiss handler set here.
	 */
	private void initPop(){
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		final PopupWindow window = new PopupWindow(width, LinearLayout.LayoutParams.MATCH_PARENT);
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.cameratorequirement, null);
		ImageView iv_close = (ImageView)view.findViewById(R.id.iv_close);
		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				window.dismiss();
			}
		});
		window.setContentView(view);
		ColorDrawable colorDrawable = new ColorDrawable();
		window.setBackgroundDrawable(colorDrawable);
		window.setFocusable(true);
		window.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	@Override
	public void onHttpResponse(int cmd, String json) {
		super.onHttpResponse(cmd, json);
		// Hides the progress dialog for every response, whatever the cmd.
		hideProgressDialog();
	}


	/**
	 * Reads the SSID of the current connection from the application context's WifiManager. On API
	 * 17 and up Android reports a UTF-8 SSID inside double quotes, so one surrounding pair is
	 * removed: "\"HomeNet\"" becomes "HomeNet".
	 */
	private String getWifiSSID(Context context) {
		WifiManager mWiFiManager = (WifiManager) this.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		mWiFiManager.getWifiState();
		WifiInfo info = mWiFiManager.getConnectionInfo();
		String wifiId = info != null ? info.getSSID() : null;
		if (android.os.Build.VERSION.SDK_INT >= 17) {
			if (wifiId.startsWith("\"") && wifiId.endsWith("\"")) {
				wifiId = wifiId.substring(1, wifiId.length() - 1);
			}
		}
		return wifiId;
	}

	/**
	 * Returns true only when the Wi-Fi radio is in the enabled state and the Wi-Fi network is also
	 * connected. If the radio is on but not associated, it returns false and onResume shows the
	 * placeholder.
	 */
	public boolean isWifiEnabled(Context myContext) {
		WifiManager wifiMgr = (WifiManager) myContext
				.getSystemService(Context.WIFI_SERVICE);
		if (wifiMgr.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
			ConnectivityManager myConnManager = (ConnectivityManager) myContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			@SuppressWarnings("deprecation")
			NetworkInfo myWifi = myConnManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (myWifi.isConnected()) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * show WIFI dialog
	 */
	@SuppressWarnings("deprecation")
	private void showWifiRequiredDialog() {
		// Cannot be cancelled, so the user has to pick a button. The negative button opens the
		// Wi-Fi settings screen, or the general settings screen on API 10 and below; the positive
		// button leaves this screen.
		android.app.AlertDialog dialog = new AlertDialog.Builder(this)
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
								dialog.dismiss();
								// performClick goes through onClick's backIv case, which calls
								// finish.
								btnBack.performClick();
							}
						}).setCancelable(false).create();
		dialog.show();
	}

}
