/*
 * Process-wide entry point for the cloud account features. The native libraries are loaded once
 * when the class is initialised, and init must configure the CoreCloudAPI singleton with keys,
 * servers, channel, device id and timeout before any task runs. Each operation builds a one-shot
 * task object and returns whatever that task's method returns. The only state kept here is the
 * current AccountInfo, which logoutCloud replaces with an empty one.
 */
package com.v2.clsdk.cloud;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.arcsoft.coreapi.sdk.CoreCloudAPI;
import com.arcsoft.coreapi.sdk.CoreCloudDef;
import com.v2.clsdk.Log;
import com.v2.clsdk.ServerConfig;
import com.v2.clsdk.model.AccountInfo;
import com.v2.clsdk.model.CameraInfo;
import com.v2.clsdk.model.CloudStorageInfo;
import com.v2.clsdk.p2p.P2pManager;
import com.v2.clsdk.utils.ClientInfo;

public final class CloudManager {
	/**
	 * Lazily created singleton; uninit clears it, so the next getInstance builds a fresh manager
	 * with an empty AccountInfo.
	 */
	private static CloudManager instance;
	private AccountInfo accountInfo = new AccountInfo();

	static {
		// A missing library is only logged, so the class still finishes initialising when a load
		// fails.
		try {
			System.loadLibrary("crypto.so");
			System.loadLibrary("ssl.so");
			System.loadLibrary("corecloudsdk");
			System.loadLibrary("corecloudsdkwrapper");
		} catch (UnsatisfiedLinkError e) {
			Log.w("CLOUDMANAGER", "load libs for cloud error: " + e.getMessage());
		}
	}

	public static String getCloudServer() {
		return ServerConfig.getCloudServer();
	}

	public static CloudManager getInstance() {
		if (instance == null)
			instance = new CloudManager();
		return instance;
	}

	public static void uninit() {
		instance = null;
	}

	/**
	 * Start and end times are passed straight through, and the return value is the task's native
	 * result code.
	 */
	public int deleteTimelineSection(CameraInfo camera, long startTime,
			long endTime) {
		return new DeleteTimelineSectionTask(camera, startTime, endTime)
				.execute();
	}

	public String getAccount() {
		return this.accountInfo.getAccount();
	}

	public AccountInfo getAccountInfo() {
		return this.accountInfo;
	}

	public int getCaptcha(String phone, int type) {
		return new GetCaptchaTask(phone, type).execute();
	}

	public CloudStorageInfo getCloudStorageInfo(CameraInfo cameraInfo) {
		GetCloudStorageInfoTask task = new GetCloudStorageInfoTask(cameraInfo);
		return task.getCloudStorageInfo();
	}

	public String getEmail() {
		return this.accountInfo.getEmail();
	}

	public String getPassword() {
		return this.accountInfo.getPassword();
	}

	public String getPhoneNumber() {
		return this.accountInfo.getPhoneNumber();
	}

	public String getShortToken() {
		return this.accountInfo.getShortToken();
	}

	public String getToken() {
		return this.accountInfo.getToken();
	}

	public String getUnifiedId() {
		return this.accountInfo.getUnifiedId();
	}

	/**
	 * Must run before any cloud request. The P2P source id of this device is reused as the cloud
	 * device id, and the cloud SDK's debug mode is switched on only when SDK logging is enabled.
	 */
	public void init(Context context, String szAppKey, String szAppSecret) {
		CoreCloudDef.CoreCloudParam cloudSDK_cfg = new CoreCloudDef.CoreCloudParam();
		cloudSDK_cfg.szAppKey = szAppKey;
		cloudSDK_cfg.szAppSecret = szAppSecret;
		cloudSDK_cfg.szAuthServer = ServerConfig.getCloudServer();
		cloudSDK_cfg.eChannelId = ServerConfig.getCloudChannel();
		cloudSDK_cfg.szDeviceID = P2pManager.getSelfSrcId(context);
		cloudSDK_cfg.szDeviceName = Build.MODEL;
		CoreCloudAPI.getInstance().init(cloudSDK_cfg, false);
		CoreCloudAPI.getInstance().setFlowInfo(ClientInfo.flowInfo);
		CoreCloudAPI.getInstance().setOauthServer(
				ServerConfig.getOauthServer(), false);
		CoreCloudAPI.getInstance().setTimeout(ServerConfig.getCloudTimeout());
		if (Log.isSDKLogEnabled())
			CoreCloudAPI.getInstance().setDebugMode(1);
		Log.d("CLOUDMANAGER", "Cloud version: "
				+ CoreCloudAPI.getInstance().getVersion());
	}

	/**
	 * True only when an account is set and either a password or a token is present. For example,
	 * account a with an empty password and token t counts as logged in, while an empty account
	 * never does.
	 */
	public boolean isLoggedIn() {
		if ((!TextUtils.isEmpty(this.accountInfo.getAccount()))
				&& ((!TextUtils.isEmpty(this.accountInfo.getPassword())) || (!TextUtils
						.isEmpty(this.accountInfo.getToken())))) {
			return true;
		}
		return false;
	}

	public CloudLoginResult loginCloud(String username, String password,
			String token) {
		return loginCloud(username, password, token, -1);
	}

	public CloudLoginResult loginCloud(String username, String password,
			String token, int checkcode) {
		return new LoginCloudTask(username, password, token, checkcode)
				.login();
	}

	/**
	 * Replaces the object instead of clearing it, so anyone still holding the AccountInfo returned
	 * earlier by getAccountInfo keeps the old values.
	 */
	public void logoutCloud() {
		this.accountInfo = new AccountInfo();
	}

	/**
	 * The int type is passed on as its decimal string, so 2 becomes "2".
	 */
	public RegisterResult registerAccount(String username, String phone,
			String token, int type) {
		return new RegisterTask(username, phone, token, type + "").register();
	}

	public int resetPassword(String account, String password, String token) {
		return new ResetPasswordTask(account, password, token).resetPassword();
	}

	public SubscribeNewsletterResult subscribeNewsletter(boolean subscribe) {
		return new SubscribeNewsletterTask(subscribe).changeSubscription();
	}
}
