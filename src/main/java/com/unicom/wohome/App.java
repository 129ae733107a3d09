/*
 * Application subclass that sets up the bundled SDKs at startup, restores the saved session token
 * from default shared preferences and keeps session data in public statics read across the app.
 * quit undoes the session: it clears the token and device list, closes the socket, cancels
 * notifications, turns off each push channel and wipes the preferences. It also owns a lazily
 * created Volley queue and posts a status-bar notification for each non-empty string that
 * DemoHandler receives.
 */
package com.unicom.wohome;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import cn.com.broadlink.sdk.BLLet;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.arcsoft.closeli.Closeli;
import com.soldabex.safe.sdk.GuardManager;
import com.growingio.android.sdk.collection.Configuration;
import com.growingio.android.sdk.collection.GrowingIO;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.beldelix.app.net.URL;
import com.beldelix.app.util.Utils;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.socks.library.KLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wohome.device.activity.broadlink.common.BLUserInfoUnits;
import com.unicom.wohome.device.common.Business;
import com.unicom.wohome.main.MainActivity;
import com.unicom.wohome.util.DyUtils;
import com.unicom.wohome.util.GsonRequest;
import com.unicom.wohome.util.SocketHelper;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;
import com.v2.clsdk.ServerEnv;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.net.URISyntaxException;

public class App extends MultiDexApplication {

	/**
	 * Built in the constructor from the web socket URI; it stays null if that URI is malformed.
	 */
	private SocketHelper socketHelper;
	public static final String TAG = "com.unicom.wohome";

	/**
	 * Computed once when the class loads.
	 */
	public static String agent = DyUtils.getAppAgent();
	private static App sApp;
	public static App instance;
	public static String token;
	public static String opendid;
	public static String lechange_token;
	public static long token_refreshed_time;
	public static String refresh_token;
	public static String clientIdPush = "";
	public static String usid;
	public static String phone;
	public static String phone_imei;
	public static Long expires_in;
	public static BLUserInfoUnits mBLUserInfoUnits;
	// 网络状态全局标志
	public static volatile boolean isNetWorkOk = true;

	/**
	 * wifi状态全局标志
	 */
	public static volatile boolean isWifiOk = true;

	public static boolean deviceConfigUpdated = false;
	public static boolean deviceInfoUpdated = false;
	public static boolean mainActivityLaunched = false;

	public static StringBuilder payloadData = new StringBuilder();
	/**
	 * Never assigned in this class, so getHandler returns null until something sets it.
	 */
	public static DemoHandler sHandler = null;

	/**
	 * Starts at 1000 and grows by one per notification, so each simpleNotify adds an entry instead
	 * of replacing the last.
	 */
	private static int messageNotificationID = 1000;
	private RequestQueue queue;

	public static final String APP_ID = "YOUR_MIPUSH_APP_ID";
	public static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";

	private static final String TestProductKey = "YOUR_CLOSELI_PRODUCT_KEY";
	private static final String TestProkuctSecret = "YOUR_CLOSELI_PRODUCT_SECRET";


	public App() {
		try {
			socketHelper = SocketHelper.getHttpsSingleton(URL.SERVER.WEB_SOCKET.getUri(null));
		} catch (URISyntaxException e) {
			KLog.i("init Socket Exception: " + e.getMessage());
		}

	}

	public volatile static String irm_token = "YOUR_IRM_TOKEN";

	public static App getInstance() {
		return instance;
	}

	public static App getApp() {
		// Before onCreate has run this constructs a new App that has no base context; after
		// onCreate it returns the running application.
		if (sApp == null) {
			sApp = new App();
		}
		return sApp;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex.install has to run here, before any class from a secondary dex file is loaded.
		MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Both static references are set first so code run by the SDK setup below can reach the
		// application.
		instance = this;
		sApp = this;
		KLog.init(false);
		// The network flag is read once here.
		isNetWorkOk = Utils.isNetworkEnable(this);
		getStorageData();

		// create ImageLoader configuration instance  
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				// 设置线程优先级
				.threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				/*
				 * 当同一个Uri获取不同大小的图片，缓存到内存时，只缓存一个。 默认会缓存多个不同的大小的相同图片
				 */
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				// 设置文件名的命名规则； 默认是用HashCodeFileNameGenerator；这里使用md5命名规则
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
		ZXingLibrary.initDisplayOpinion(this);
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

		Business.getInstance().init("YOUR_LECHANGE_APP_ID", "YOUR_LECHANGE_APP_SECRET", "openapi.lechange.cn:443");

		// 视频云
		Closeli.setDebugLogLevel(999);
		Closeli.init(App.this, TestProductKey, TestProkuctSecret, ServerEnv.Pro);

		MobclickAgent.setDebugMode(BuildConfig.DEBUG);
		MobclickAgent.setScenarioType(getApplicationContext(), MobclickAgent.EScenarioType.E_UM_NORMAL);
		MobclickAgent.openActivityDurationTrack(false);

		GuardManager.setup(this);

		GrowingIO.startWithConfiguration(this, new Configuration()
				.useID()
				.trackAllFragments()
				.setChannel("release")
				.setDebugMode(false));
		// 必须在使用sdk之前调用
		BLLet.init(this);
		mBLUserInfoUnits = new BLUserInfoUnits(this);
	}



	/**
	 * 获取ＳＯＣＫＥＴ对象
	 */
	public SocketHelper getSocketHelper() {
		return this.socketHelper;
	}

	private void getStorageData() {
		SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(this);
		// Session fields are restored only when a token was saved; otherwise they keep their
		// current values. Missing numbers default to 0.
		if (spf.getString("token", null) != null) {
			token = spf.getString("token", null);
			expires_in = spf.getLong("expires_in", 0L);
			refresh_token = spf.getString("refresh_token", null);
			opendid = spf.getString("openId", null);
			token_refreshed_time = spf.getLong("token_refreshed_mills", 0);
		}
		Log.e("TAG", "GETsTORAGEdATA一切正常");
	}

	/**
	 * 清空本地化token
	 */
	public void clearStorageData() {
		SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = spf.edit();
		// Removes every key in the default preferences, not only the token ones; commit writes
		// synchronously.
		editor.clear();
		editor.commit();
	}

	/**
	 * 退出程序
	 */
	public void quit() {
		// Clears in-memory session state first, then shuts down the socket, notifications and push
		// channels, and wipes stored data last.
		token = null;
		AppContext.devices.clear();
		mainActivityLaunched = false;
		getSocketHelper().closeConnection();
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		manager.cancelAll();
		// 清除个推token
		if (PushManager.getInstance().isPushTurnedOn(getApplicationContext())) {
			PushManager.getInstance().turnOffPush(getApplicationContext());
		}
		// 清除小米token
		MiPushClient.disablePush(getApplicationContext());
		MiPushClient.unregisterPush(getApplicationContext());
		//清除华为token
		if (MainActivity.huaweiApiClient != null) {
			// 断开华为推送
			MainActivity.huaweiApiClient.disconnect();
			// 新建线程来删除token
			new Thread(){
				@Override
				public void run(){
					super.run();
					// 从服务器端删除token
					try {
						// deleteToken runs on its own thread and failures are only logged, so quit
						// returns without waiting for it.
						if (clientIdPush != null) {
							HuaweiPush.HuaweiPushApi.deleteToken(MainActivity.huaweiApiClient, clientIdPush);
						}
					} catch (Exception e) {
						KLog.e("delete HUAWEI token failed");
					}
				}
			}.start();
		}

		clearStorageData();
		GuardManager.getInstance().logout();
	}

	public RequestQueue getRequestQueue() {
		// Created on first use with the application context, then reused for every request.
		if (queue == null) {
			queue = Volley.newRequestQueue(getApplicationContext());
		}
		return queue;
	}

	public void addRequest(GsonRequest request) {
		getRequestQueue().add(request);
	}

	public void addRequest(StringRequest request) {
		getRequestQueue().add(request);
	}

	public static DemoHandler getHandler() {
		return sHandler;
	}

	public static class DemoHandler extends Handler {

		private Context context;

		public DemoHandler(Context context) {
			this.context = context;
		}

		@Override
		public void handleMessage(Message msg) {
			// msg.obj is cast to String, so posting any other type throws here; empty or null text
			// posts nothing.
			String results = (String) msg.obj;
			if (!TextUtils.isEmpty(results)) {
				simpleNotify(results);
			}
		}
	}

	private static void simpleNotify(String obj) {
		NotificationManager manager = (NotificationManager) getApp().getSystemService(NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(getApp());
		builder.setTicker("沃家总管");
		builder.setContentTitle("沃家总管");
		builder.setContentText("" + obj);
		builder.setAutoCancel(true);
		builder.setSmallIcon(R.mipmap.ic_launcher);

		// 定义于启动程序的启动入口
		Intent intent = new Intent(getApp(), MainActivity.class);

		// 定义待执行的操作 PendingIntent
		PendingIntent pIntent = PendingIntent.getActivity(getApp(), 1, intent, 0);
		// Tapping opens MainActivity. Because every notification uses request code 1 and flags 0,
		// they share one PendingIntent.
		builder.setContentIntent(pIntent);

		// DEFAULT_ALL turns on the default sound, vibration and lights.
		builder.setDefaults(Notification.DEFAULT_ALL);
		Notification notification = builder.build();
		manager.notify(messageNotificationID, notification);
		messageNotificationID++;
	}
}
