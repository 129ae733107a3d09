/*
 * Builds the calls to a remote account and smart-device service and passes each one, with the
 * caller's Android Handler, to the request method inherited from BaseHttpRequest. Each call method
 * fills two HttpParameters sets. One holds the path parameters: an app id and key, or the
 * session's access token and openId read from App static fields. The other holds the body, and
 * endpoints without a body pass null instead. Callers share one instance through getInstance. The
 * thread-pool lifecycle overrides all lock on that instance, and the session-based calls read
 * App.token and App.opendid at call time, so they send whatever those fields hold at that moment.
 */
package com.beldelix.app.net;

import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;

import com.common.app.bean.Conds;
import com.common.app.bean.DevMethodExt;
import com.beldelix.app.util.DateUtil;
import com.beldelix.app.util.MD5Util;
import com.unicom.wohome.App;

/**
 * Lazily created singleton. It adds endpoint-specific parameter building on top of the transport
 * and thread pool that the base class provides.
 */
public class HttpRequest extends BaseHttpRequest{

	/**
	 * The field is volatile so that a thread passing the unlocked null check in getInstance sees a
	 * fully constructed object, not a reference published before the constructor finished.
	 */
	private static volatile HttpRequest instance = null;

	/**
	 * The private constructor leaves getInstance as the only way to create an instance.
	 */
	private HttpRequest(){
	}

	public static HttpRequest getInstance() {
		// Once the instance exists, this first check lets callers skip the lock entirely.
		if (instance == null) {
			synchronized (HttpRequest.class) {
				// The check is repeated inside the lock because two threads can both see null
				// above. Only the first to enter creates the object, and the second then finds it
				// set.
				if (instance == null) {
					instance = new HttpRequest();
				}
			}
		}
		return instance;
	}

	@Override
	public void closeThreadPool() {
		// closeThreadPool, isThreadPoolShutdown and newThreadPool all lock this same monitor, so a
		// close and a re-create cannot interleave, and a state query never runs in the middle of
		// either one.
		synchronized (this) {
			super.closeThreadPool();
		}
	}

	public boolean isThreadPoolShutdown() {
		synchronized (this) {
			// This exposes the base isThreadPoolClosed under the shared lock, so the answer
			// reflects a finished close or create, never one in progress.
			return super.isThreadPoolClosed();
		}
	}

	@Override
	public void newThreadPool() {
		synchronized (this) {
			super.newThreadPool();
		}
	}

	/* 注册接口调用 */
	public void register(String account, String passwd, String name, String vcode, Handler handler) {
		HttpParameters httpPathParameters = new HttpParameters();
		// Registration needs only the app id in the path. The account details, code and client
		// agent all travel in the body.
		httpPathParameters.add("appid", "YOUR_APP_ID");
		HttpParameters httpParameters = new HttpParameters();
		httpParameters.add("account", account);
		httpParameters.add("passwd", passwd);
		httpParameters.add("name", name);
		httpParameters.add("vcode", vcode);
		httpParameters.add("agent", App.agent);
		request(URL.SERVER.REGISTER, httpPathParameters, httpParameters, handler);
	}

	/* 验证码生成 */
	public void createVCode(String flag, String account, Handler handler) {
		HttpParameters httpPathParameters = new HttpParameters();
		httpPathParameters.add("appid", "YOUR_APP_ID");
		// Unlike register, this path also carries the app key.
		httpPathParameters.add("appkey", "YOUR_APP_KEY");
		HttpParameters httpParameters = new HttpParameters();
		httpParameters.add("flag", flag);
		httpParameters.add("account", account);
		httpParameters.add("agent", App.agent);
		request(URL.SERVER.CREATE_V_CODE, httpPathParameters, httpParameters, handler);
	}

	/* 登录接口 */
	public void login(String username, String password, Handler handler) {
		// The timestamp is read once so that the same value is used in the hashing step and in the
		// timestamp path parameter.
		String timestemp = DateUtil.getTimeStemp();
		String password_md5 = null;
		try {
			password_md5 = MD5Util.md5Encode(password);
			MD5Util.md5Encode(username + password_md5 + timestemp);
		} catch (Exception e) {
			Log.e("MD5Encode faild",e.getMessage());
			return;
		}
		HttpParameters httpPathParameters = new HttpParameters();
		// A fixed password grant type, with the app id, key and timestamp, makes up the path. The
		// credentials go in the body.
		httpPathParameters.add("grant_type", "password");
		httpPathParameters.add("appid", "YOUR_APP_ID");
		httpPathParameters.add("appkey", "YOUR_APP_KEY");
		httpPathParameters.add("timestamp", timestemp);
		httpPathParameters.add("scope", "");
		HttpParameters httpParameters = new HttpParameters();
		httpParameters.add("username", username);
		httpParameters.add("password", password);

		Log.i("----------",URL.SERVER.LOGIN_IN.getUri(null));
		request(URL.SERVER.LOGIN_IN, httpPathParameters, httpParameters, handler);
	}

	/* 验证token是否存在可用 */
	public void checkToken(Handler handler) {
		HttpParameters httpPathParameters = new HttpParameters();
		// Only the current session's token and open id are sent, with no body, so this call
		// reflects whatever App holds when it runs.
		httpPathParameters.add("access_token", App.token);
		httpPathParameters.add("openid", App.opendid);
		request(URL.SERVER.CHECK_TOKEN, httpPathParameters, null, handler);
	}

	/* 刷新token */
	public void refreshToken(String refresht_token, Handler handler) {
		HttpParameters httpPathParameters = new HttpParameters();
		// The refresh token comes from the caller rather than from App, and the grant type is
		// fixed to refresh_token.
		httpPathParameters.add("grant_type", "refresh_token");
		httpPathParameters.add("refresh_token", refresht_token);
		httpPathParameters.add("appid", "YOUR_APP_ID");
		request(URL.SERVER.REFRESH_TOKEN, httpPathParameters, null, handler);
	}

	/* 修改密码 */
	public void alterPassword(String account, String vcode, String password, Handler handler) {
		HttpParameters httpPathParameters = new HttpParameters();
		httpPathParameters.add("appid", "YOUR_APP_ID");
		HttpParameters httpParameters = new HttpParameters();
		httpParameters.add("account", account);
		httpParameters.add("vcode", vcode);
		httpParameters.add("passwd", password);
		httpParameters.add("agent", App.agent);
		request(URL.SERVER.ALERT_PASSWORD, httpPathParameters, httpParameters, handler);
	}

	/* 绑定设备 */
	public void bindDevice(String flag, String devId, String devStyle, String devKey, String extConfig, Handler handler) {
		HttpParameters httpPathParameters = new HttpParameters();
		httpPathParameters.add("access_token", App.token);
		httpPathParameters.add("openId", App.opendid);
		httpPathParameters.add("flag", flag);
		httpPathParameters.add("devId", devId);
		httpPathParameters.add("devStyle", devStyle);
		httpPathParameters.add("devKey", devKey);
		HttpParameters httpParameters = null;
		// Where extConfig goes depends on the device style. For the one literal style checked
		// here, it goes in a new body. For any other style, it joins the path parameters and the
		// body stays null. A null devStyle throws NullPointerException at this line, before any
		// request is built.
		if (devStyle.equals("broadlink.socket.01")) {
			httpParameters = new HttpParameters();
			httpParameters.add("extConfig", extConfig);
		} else {
			httpPathParameters.add("extConfig", extConfig);
		}
		request(URL.SERVER.BIND_DEVICE, httpPathParameters, httpParameters, handler);
	}

	/* 设备配置查询接口 */
	public void queryDevConfig(Handler handler) {
		HttpParameters httpPathParameters = new HttpParameters();
		httpPathParameters.add("access_token", App.token);
		httpPathParameters.add("openId", App.opendid);
		// The config version is a fixed literal, so every call asks for the same version whatever
		// the caller holds.
		httpPathParameters.add("confVer", "2.1.5");
		request(URL.SERVER.QUERY_DEVICE_CONFIG, httpPathParameters, null, handler);
	}

	/* 查询设备场景列表 */
	public void queryScene(String seq, Handler handler) {
		HttpParameters httpPathParameters = new HttpParameters();
		httpPathParameters.add("access_token", App.token);
		httpPathParameters.add("openId", App.opendid);
		// The caller passes seq straight into the path. There is no body.
		httpPathParameters.add("seq", seq);
		request(URL.SERVER.QUERY_SCENE_CONFIG, httpPathParameters, null, handler);
	}

	/* 设备场景操作接口 */
	public void setSceneConfig(String seq,String flag, String sceneName, String sceneNum, String state, Handler handler) {
		HttpParameters httpPathParameters = new HttpParameters();
		httpPathParameters.add("access_token", App.token);
		httpPathParameters.add("openId", App.opendid);
		httpPathParameters.add("seq", seq);
		// The scene fields go in the body, and seq identifies the target in the path.
		HttpParameters httpParameters = new HttpParameters();
		httpParameters.add("flag", flag);
		httpParameters.add("sceneName", sceneName);
		httpParameters.add("sceneNum", sceneNum);
		httpParameters.add("state", state);
		request(URL.SERVER.SET_SCENE_CONFIG, httpPathParameters, httpParameters, handler);
	}
	
	/* 查询设备通信秘钥接口(终端访问的access_token) */
	public void getDevAccessToken(String flag, String devId, Handler handler){
		HttpParameters httpPathParameters = new HttpParameters();
		httpPathParameters.add("access_token", App.token);
		httpPathParameters.add("openId", App.opendid);
		// flag and devId are sent as path parameters, along with the session credentials.
		httpPathParameters.add("flag", flag);
		httpPathParameters.add("devId", devId);
		request(URL.SERVER.GET_DEV_ACCESS_TOKEN, httpPathParameters, null, handler);
	}
	
	/* 设置设备告警联动 */
	public void setDevConfig(String devId, String name, String alarm, String notifyType, @Nullable Conds[] conds, Handler handler){
		HttpParameters httpPathParameters = new HttpParameters();
		httpPathParameters.add("access_token", App.token);
		httpPathParameters.add("openId", App.opendid);
		HttpParameters httpParameters = new HttpParameters();
		httpParameters.add("devId", devId);
		httpParameters.add("name", name);
		httpParameters.add("alarm", alarm);
		// conds is optional. When it is null, the key is left out of the body entirely rather than
		// sent empty, so a call with null conds sends only devId, name, alarm and notifyType.
		if (conds != null) {
			httpParameters.add("conds", conds);
		}
		httpParameters.add("notifyType", notifyType);
		request(URL.SERVER.SET_DEVICE_CONFIG, httpPathParameters, httpParameters, handler);
	}
	
	/* 查询公共用户属性配置信息 */
	public void queryExtUserInfo(String flag, Handler handler){
		HttpParameters httpPathParameters = new HttpParameters();
		httpPathParameters.add("access_token", App.token);
		httpPathParameters.add("openId", App.opendid);
		// A GET-style lookup: the caller's flag joins the session credentials in the path.
		httpPathParameters.add("flag", flag);
		request(URL.SERVER.QUERY_EXT_USERINFO, httpPathParameters, null, handler);
	}
	
	/* 查询设备应用配置接口 */
	public void queryDeviceAppConfig(String devId, Handler handler){
		HttpParameters httpPathParameters = new HttpParameters();
		httpPathParameters.add("access_token", App.token);
		httpPathParameters.add("openId", App.opendid);
		httpPathParameters.add("devId", devId);
		request(URL.SERVER.QUERY_DEV_APPCONFIG, httpPathParameters, null, handler);
	}
	
	/* 网关载入子设备 */
	public void devicePair(String flag, String devId, String subDevId, String timeout, Handler handler){
		HttpParameters httpPathParameters = new HttpParameters();
		httpPathParameters.add("access_token", App.token);
		httpPathParameters.add("openId", App.opendid);
		// Every pairing argument, including timeout, is passed as a string in the path, and there
		// is no body.
		httpPathParameters.add("flag", flag);
		httpPathParameters.add("devId", devId);
		httpPathParameters.add("subDevId", subDevId);
		httpPathParameters.add("timeout", timeout);
		request(URL.SERVER.DEV_PAIR, httpPathParameters, null, handler);
	}
	
	/* 查询设备信息接口 */
	public void queryDeviceInfo(String devId, Handler handler){
		HttpParameters httpPathParameters = new HttpParameters();
		httpPathParameters.add("access_token", App.token);
		httpPathParameters.add("openId", App.opendid);
		httpPathParameters.add("devId", devId);
		request(URL.SERVER.QUERY_DEVICE_INFO, httpPathParameters, null, handler);
	}
	
	/* 报警清除接口 */
	public void cleanAlarm(String devId, Handler handler){
		HttpParameters httpPathParameters = new HttpParameters();
		httpPathParameters.add("access_token", App.token);
		httpPathParameters.add("openId", App.opendid);
		HttpParameters httpParameters = new HttpParameters();
		// The flag is fixed to clean, so callers supply only the device id.
		httpParameters.add("flag", "clean");
		httpParameters.add("devId", devId);
		request(URL.SERVER.CLEAN_ALARM, httpPathParameters, httpParameters, handler);
	}
	
	/* 登录终端信息上报 */
	public void reportAppMobileInfo(String flag,String version,String network,String cid,String imei, Handler handler){
		HttpParameters httpPathParameters = new HttpParameters();
		httpPathParameters.add("access_token", App.token);
		httpPathParameters.add("openId", App.opendid);
		HttpParameters httpParameters = new HttpParameters();
		httpParameters.add("flag", flag);
		// The client agent comes from App, and the other terminal fields come from the caller.
		httpParameters.add("agent", App.agent);
		httpParameters.add("version", version);
		httpParameters.add("network", network);
		httpParameters.add("cid", cid);
		httpParameters.add("imei", imei);
		// The client id is printed to standard output before the request is sent.
		System.out.println("report clientIdPush"+cid);
		request(URL.SERVER.APP_TERM_REPORT, httpPathParameters, httpParameters, handler);
	}
	
	/* 更新登录终端信息接口 */
	public void updateAppMobileInfo(String flag,String version,String network,String cid,String imei, Handler handler){
		HttpParameters httpPathParameters = new HttpParameters();
		httpPathParameters.add("access_token", App.token);
		httpPathParameters.add("openId", App.opendid);
		HttpParameters httpParameters = new HttpParameters();
		// This sends the same body keys and values as reportAppMobileInfo. The two calls differ
		// only in the endpoint.
		httpParameters.add("flag", flag);
		httpParameters.add("agent", App.agent);
		httpParameters.add("version", version);
		httpParameters.add("network", network);
		httpParameters.add("cid", cid);
		httpParameters.add("imei", imei);
		request(URL.SERVER.APP_UPDATE_TERM_REPORT, httpPathParameters, httpParameters, handler);
	}
	
	/* 设备控制接口 */
	public void sendDevMethod(String devId, String delay, DevMethodExt[] ext, Handler handler){
		HttpParameters httpPathParameters = new HttpParameters();
		httpPathParameters.add("access_token", App.token);
		httpPathParameters.add("openId", App.opendid);
		HttpParameters httpParameters = new HttpParameters();
		httpParameters.add("devId", devId);
		// The ext array is handed to HttpParameters as one value, between devId and delay. How it
		// is encoded depends on HttpParameters.
		httpParameters.add("ext", ext);
		httpParameters.add("delay", delay);
		request(URL.SERVER.DEV_METHOD, httpPathParameters, httpParameters, handler);
	}
	
	/* 查询设备任务配置 */
	public void queryDevSet(String devId, Handler handler){
		HttpParameters httpPathParameters = new HttpParameters();
		httpPathParameters.add("access_token", App.token);
		httpPathParameters.add("openId", App.opendid);
		// A path-only query that combines the session credentials with the caller's devId.
		httpPathParameters.add("devId", devId);
		request(URL.SERVER.QUERY_DEV_SET, httpPathParameters, null, handler);
	}
	
	/* 设备任务接口 */
	public void sendDevSet(String seq, String flag, String cnum, String type, String devId, String name, String cond, String eDevId, String delay, String enable, String notifyType, String notification, String ext, Handler handler){
		HttpParameters httpPathParameters = new HttpParameters();
		httpPathParameters.add("access_token", App.token);
		httpPathParameters.add("openId", App.opendid);
		// seq goes in the path, and the other twelve task fields, from flag through ext, all go in
		// the body as strings.
		httpPathParameters.add("seq", seq);
		HttpParameters httpParameters = new HttpParameters();
		httpParameters.add("flag", flag);
		httpParameters.add("cnum", cnum);
		httpParameters.add("type", type);
		httpParameters.add("devId", devId);
		httpParameters.add("name", name);
		httpParameters.add("cond", cond);
		httpParameters.add("eDevId", eDevId);
		httpParameters.add("delay", delay);
		httpParameters.add("enable", enable);
		httpParameters.add("notifyType", notifyType);
		httpParameters.add("notification", notification);
		httpParameters.add("ext", ext);
		request(URL.SERVER.DEV_SET, httpPathParameters, httpParameters, handler);
		
	}
	
	/* 查询广告列表接口 */
	public void getAds(Handler handler){
		HttpParameters httpPathParameters = new HttpParameters();
		httpPathParameters.add("access_token", App.token);
		httpPathParameters.add("openId", App.opendid);
		// seq is a fixed literal rather than an argument, so every call asks for the same list.
		httpPathParameters.add("seq", "5940ecd8e4b06cd16e906b32");
		request(URL.SERVER.ADS_LIST, httpPathParameters, null, handler);
	}
	
}
