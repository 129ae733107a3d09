/*
 * The static init builds one CameraSdk, whose constructor prepares preferences, paths and config
 * files and sets up the cloud, P2P, ESD, push and update managers. The public methods then forward
 * to those managers or to task objects created per call. Login has two stages: a cloud login, then
 * a P2P login with the credentials the cloud returns, and login stores account info only when both
 * succeed. Some methods first check the shared static loginResult and return its code when it is
 * nonzero. init must come before getInstance, and uninit clears the instance and resets the
 * managers so init can run again.
 */
package com.v2.clsdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.arcsoft.coreapi.sdk.CoreCloudAPI;
import com.v2.clsdk.addcamera.AddCameraByQrCodeTask;
import com.v2.clsdk.addcamera.AddCameraBySmartLinkTask;
import com.v2.clsdk.addcamera.AddCameraResult;
import com.v2.clsdk.addcamera.AddCameraWiredTask;
import com.v2.clsdk.cloud.CloudManager;
import com.v2.clsdk.cloud.DeleteClipsResult;
import com.v2.clsdk.cloud.GetFavoriteInfoTask;
import com.v2.clsdk.cloud.GetTimelineEventListTask;
import com.v2.clsdk.cloud.GetTimelineSectionListTask;
import com.v2.clsdk.cloud.MakeTimelineClipResult;
import com.v2.clsdk.cloud.MakeTimelineClipTask;
import com.v2.clsdk.cloud.RegisterResult;
import com.v2.clsdk.cloud.SubscribeNewsletterResult;
import com.v2.clsdk.esd.CameraSettingParams;
import com.v2.clsdk.esd.CameraSettingResult;
import com.v2.clsdk.esd.CameraSettingTask;
import com.v2.clsdk.esd.ChangePasswordResult;
import com.v2.clsdk.esd.EsdClient;
import com.v2.clsdk.esd.ForgetPasswordResult;
import com.v2.clsdk.esd.GetAvailableServiceResult;
import com.v2.clsdk.esd.GetCameraListResult;
import com.v2.clsdk.esd.GetCameraSettingsTask;
import com.v2.clsdk.esd.GetPublicCameraResult;
import com.v2.clsdk.esd.GetServiceDetailsResult;
import com.v2.clsdk.esd.PurchaseUrlBuilder;
import com.v2.clsdk.esd.RemoveCameraResult;
import com.v2.clsdk.esd.RemoveCameraTask;
import com.v2.clsdk.esd.ShareCameraCancelShareTask;
import com.v2.clsdk.esd.ShareCameraGetShareListTask;
import com.v2.clsdk.esd.ShareCameraPublicResult;
import com.v2.clsdk.esd.ShareCameraToUsersTask;
import com.v2.clsdk.fullrelay.TcpBufferManager;
import com.v2.clsdk.fullrelay.WebsocketManager;
import com.v2.clsdk.model.CameraInfo;
import com.v2.clsdk.model.CameraUpdateInfo;
import com.v2.clsdk.model.CloudStorageInfo;
import com.v2.clsdk.model.LoginResult;
import com.v2.clsdk.model.MagicZoomInfo;
import com.v2.clsdk.model.PtzPositionInfo;
import com.v2.clsdk.model.VideoClipInfo;
import com.v2.clsdk.model.WifiAccountInfo;
import com.v2.clsdk.multicast.DeviceDiscoverParams;
import com.v2.clsdk.multicast.DeviceDiscoverTask;
import com.v2.clsdk.multicast.DeviceRegisterParams;
import com.v2.clsdk.multicast.DeviceRegisterTask;
import com.v2.clsdk.multicast.MulticastRouteSender;
import com.v2.clsdk.multicast.SmartLinkWifiSender;
import com.v2.clsdk.p2p.OnCameraMessageListener;
import com.v2.clsdk.p2p.P2pManager;
import com.v2.clsdk.p2p.StartLanModeResult;
import com.v2.clsdk.ptz.GetPtzPositionResult;
import com.v2.clsdk.qrcode.QRCodeInfo;
import com.v2.clsdk.sdcard.FormatSdCardTask;
import com.v2.clsdk.sdcard.GetSDCardEventListTask;
import com.v2.clsdk.sdcard.GetSDCardSectionListTask;
import com.v2.clsdk.sdcard.GetSdCardInfoTask;
import com.v2.clsdk.sdcard.SdCardInfo;
import com.v2.clsdk.slink.SmartLinkInfo;
import com.v2.clsdk.slink.SmartLinkManager;
import com.v2.clsdk.update.CameraUpdateManager;
import com.v2.clsdk.upns.RegisterNotificationServiceResult;
import com.v2.clsdk.upns.UpnsManager;
import com.v2.clsdk.utils.DeviceUtils;
import com.v2.clsdk.wifi.CameraWiFi;
import com.v2.clsdk.wifi.GetCameraWiFiListResult;
import com.v2.clsdk.xmpp.XmppDef;
import com.v2.clsdk.xmpp.XmppGenericRequest;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.io.UnsupportedEncodingException;
import java.security.InvalidParameterException;
import java.security.Security;
import java.util.List;

/**
 * Camera SDK服务类
 *
 * 负责SDK初始化；
 * 云服务相关功能:
 * 
 * 1、 用户注册登录；
 * 2、 获取摄像机列表；
 * 3、 获取摄像机云存储服务；
 * 4、 获取摄像机设置；
 * 
 * 设备通信功能:
 * 
 * 1、 PTZ控制；
 * 2、 设备的一些设置；
 * 
 */
public final class CameraSdk extends com.v2.clsdk.SdkBootstrap implements com.v2.proxy.SDKProtocol {

    /**
     * SDK Instance.
     */
    private static volatile CameraSdk instance = null;

    /**
     * Shared login status read by getCameraList, changePassword and registerNotificationService: a
     * nonzero code makes each of them return that code at once, without contacting a server. It
     * starts at code 0 with the text "init", which lets those calls through.
     */
    public static com.v2.clsdk.model.LoginResult loginResult = new com.v2.clsdk.model.LoginResult(0, "init");

    /**
     * Holds the application context, because init passes context.getApplicationContext();
     * getAppName reads its label through this field.
     */
    private Context context = null;

    private CameraSdk(Context context, String appId, String appKey) {
        super(appId, appKey);
        this.context = context;
        // PreferenceStore is initialised first because the version check just below reads and
        // writes through its getInstance().
        com.v2.clsdk.utils.PreferenceStore.init(context);

        String version = getVersion();
        String oldVersion = com.v2.clsdk.utils.PreferenceStore.getInstance().getString("SDKVersion", null);
        Log.d("CLSDK", String.format("SDK version=[%s], saved=[%s]", version, oldVersion));
        // equalsIgnoreCase(null) is false, so on first launch, when nothing is saved, the current
        // version is written. After that it is rewritten only when the version string differs,
        // ignoring case.
        if (!version.equalsIgnoreCase(oldVersion)) {
            com.v2.clsdk.utils.PreferenceStore.getInstance().putString("SDKVersion", version);
        }

        // PathUtils is set up before copyCloudConfig. That copy runs synchronously on the calling
        // thread, so it has returned before CloudManager.init further down.
        com.v2.clsdk.utils.PathUtils.init(context);

        // 加载路由/账号配置文件
        copyCloudConfig(context, true);

        // The mv3 and arc plugin configs are copied on a background thread named InitFilesThread.
        // The constructor, and so init, can return before those copies finish, because nothing
        // here waits for the thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 加载mv3插件配置文件
                copyMv3PluginConfig(context, true);

                // 加载arc插件配置文件
                copyArcPluginConfig(context, true);
            }
        }, "InitFilesThread").start();

        // 设置客户端标识
        com.v2.clsdk.utils.ClientInfo.init(context, "lenzi");
        // CloudManager is initialised with the app id and key before the P2P, ESD and push
        // managers. The methods below read the account, token, unified id and password from it.
        com.v2.clsdk.cloud.CloudManager.getInstance().init(context, getAppId(), getAppKey());

        // 初始化P2pManager
        if (!com.v2.clsdk.xmpp.XmppMessageManager.webSocketEnabled) {
            P2pManager.getInstance().init(this.context, getAppId());
        }
        com.v2.clsdk.esd.EsdClient.getInstance().init(context);
        // The push manager receives the app credentials here; registerNotificationService later
        // registers the logged-in account and a push token with it.
        com.v2.clsdk.upns.UpnsManager.getInstance().initNotification(context, getAppId(), getAppKey());
        com.v2.clsdk.update.CameraUpdateManager.getInstance().init();
    }

    /**
     * Throws InvalidParameterException if context or env is null or the id or key is empty.
     * Double-checked locking on the volatile instance lets exactly one caller construct the SDK
     * and get true. Every later call, including a thread that loses the race, logs a warning and
     * gets false.
     */
    public static boolean init(Context context, String appId, String appKey, ServerEnv env) {
        if (context == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || env == null) {
            throw new InvalidParameterException("Params can not be null or empty.");
        }
        if (instance == null) {
            synchronized (CameraSdk.class) {
                if (instance == null) {
                    // The server environment is chosen before the constructor runs, so all manager
                    // setup inside it happens after the environment is set.
                    ServerConfig.setServerEnv(env);
                    // PreferenceStore's AES/CBC/PKCS7PADDING comes from this provider.
                    Security.addProvider(new BouncyCastleProvider());
                    // Storing the application context rather than the caller's context keeps an
                    // Activity that is passed in from being held by the singleton.
                    instance = new CameraSdk(context.getApplicationContext(), appId, appKey);
                    return true;
                }
            }
        }
        Log.w("CLSDK", "Initialize failed: already initialized");
        return false;
    }

    /**
     * Throws IllegalStateException before init and again after uninit, because uninit sets
     * instance back to null.
     */
    public static CameraSdk getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Not initialized yet!!!");
        }
        return instance;
    }

    /**
     * The application's label, or null before init.
     */
    public static String getAppName() {
        // Reads the volatile field once into a local, so a concurrent uninit cannot null it
        // between the check and the use.
        CameraSdk sdk = instance;
        return sdk != null ? String.valueOf(sdk.context.getApplicationInfo().loadLabel(sdk.context.getPackageManager())) : null;
    }

    /**
     * Empty: the push SDK then takes its server and port from cloud.ini.
     */
    public static String getUpnsServer() {
        return "";
    }

    /**
     * Returns an empty port, the counterpart of getUpnsServer.
     */
    public static String getUpnsPort() {
        return "";
    }

    @Override
    public boolean isInited() {
        // Reports the static singleton state, so a reference kept from before uninit also answers
        // false.
        return instance != null;
    }

    @Override
    public void uninit() {
        // Clearing instance first makes getInstance throw and lets a later init build a fresh SDK;
        // the manager teardown follows. The BouncyCastle provider added by init stays registered.
        instance = null;
        com.v2.clsdk.cloud.CloudManager.uninit();
        P2pManager.uninit();
        com.v2.clsdk.esd.EsdClient.destroy();
        com.v2.clsdk.upns.UpnsManager.reset();
        com.v2.clsdk.update.CameraUpdateManager.reset();
    }

    // ///////////////////////////////
    // 用户注册登录
    // ///////////////////////////////

    @Override
    public RegisterResult register(final String account, final String password, boolean forceLogin) {

        // Passes account type 9 and no verification code, whereas registerWithPhoneNumber passes
        // type 2 with a code.
        com.v2.clsdk.cloud.RegisterResult result = com.v2.clsdk.cloud.CloudManager.getInstance().registerAccount(account, password,
                null, 9);
        // A P2P login follows only when registration returned 0 and forceLogin is set; it uses the
        // caller's plain password with the returned unified id and token. If that P2P login fails,
        // the result still carries code 0, loggedIn is not set, and account info is not stored.
        if (result.getCode() == 0 && forceLogin) {
            LoginResult loginResult = P2pManager.getInstance().loginP2p(null, result.getUnifiedId(), password,
                    result.getToken()).toLoginResult();
            if (loginResult.getCode() == 0) {
                result.setLoggedIn(true);
                com.v2.clsdk.cloud.CloudManager.getInstance().getAccountInfo().parse(result);
            }
        }
        return result;
    }

    @Override
    public LoginResult login(String account, String password) {
        // Delegates with cameraVersionCode -1.
        return login(account, password, -1);
    }

    @Override
    public LoginResult login(String account, String password, int cameraVersionCode) {
        // The cloud login runs first. On code 0, its unified id, password and token feed the P2P
        // login, and the method returns the P2P result, so a cloud success followed by a P2P
        // failure reports the P2P code. Account info is parsed only when P2P also returns 0. A
        // cloud failure returns the cloud code through toLoginResult.
        com.v2.clsdk.cloud.CloudLoginResult result = com.v2.clsdk.cloud.CloudManager.getInstance().loginCloud(account,
                password, null, cameraVersionCode);
        if (result.getCode() == 0) {
            LoginResult loginResult = P2pManager.getInstance().loginP2p(null, result.getUnifiedId(),
                    result.getPassword(), result.getToken()).toLoginResult();
            if (loginResult.getCode() == 0) {
                com.v2.clsdk.cloud.CloudManager.getInstance().getAccountInfo().parse(result);
            }
            return loginResult;
        } else {
            return result.toLoginResult();
        }
    }

    @Override
    public LoginResult loginWithToken(String account, String token) {
        // Defaults forceLogin to true.
        return loginWithToken(account, token, true);
    }

    @Override
    public LoginResult loginWithToken(String account, String token, boolean forceLogin) {
        LoginResult result;
        // If CloudManager already reports a session, ALREADY_LOGGED_IN is returned and no
        // LoginTask runs, so a call with a different account does not switch accounts.
        if (com.v2.clsdk.cloud.CloudManager.getInstance().isLoggedIn()) {
            Log.d("CLSDK", "Already logged in.");
            result = new LoginResult(ErrorDef.ALREADY_LOGGED_IN, null);
        } else {
            LoginTask task = new LoginTask(account, token, forceLogin);
            result = task.login();
        }
        return result;
    }

    @Override
    public void logout() {
        // Tears down in this order: websocket message service, P2P session, cloud session, push
        // manager, and finally the TCP buffer manager.
        unRegisterMessageService();
        P2pManager.getInstance().logoutP2p();
        CloudManager.getInstance().logoutCloud();
        UpnsManager.getInstance().logout();
        TcpBufferManager.stop();
    }

    @Override
    public void changeCloudToken(String token) {
        // A null or empty token is only logged; it is still written over the stored token below.
        if (TextUtils.isEmpty(token)) {
            Log.d("CLSDK", "input token is null");
        }

        com.v2.clsdk.cloud.CloudManager.getInstance().getAccountInfo().setToken(token);
    }

    @Override
    public GetCameraListResult getCameraList() {
        // When the shared status holds a nonzero code, that code is returned with no list.
        // Otherwise the ESD client is queried with the account and token that CloudManager holds.
        if (loginResult.getCode() != 0) {
            return new GetCameraListResult(loginResult.getCode(), null);
        }
        // 获取摄像机列表
        return com.v2.clsdk.esd.EsdClient.getInstance().getCameraList(CloudManager.getInstance()
                        .getAccount(), CloudManager.getInstance().getToken());
    }

    @Override
    public ForgetPasswordResult forgetPassword(String user) {
        // Unlike changePassword, this has no login-status check, so it can run before any login.
        return com.v2.clsdk.esd.EsdClient.getInstance().forgetPassword(user);
    }

    @Override
    public ChangePasswordResult changePassword(
            Context context,
            String user,
            String oldPwd,
            String newPwd) {
        // Same shared login-status check as getCameraList.
        if (loginResult.getCode() != 0) {
            return new ChangePasswordResult(loginResult.getCode());
        }
        return com.v2.clsdk.esd.EsdClient.getInstance().changePassword(context, user, oldPwd, newPwd);
    }
    // ///////////////////////////////
    // 云存储服务
    // ///////////////////////////////
    @Override
    public DeleteClipsResult removeTimelineClips(CameraInfo camera, VideoClipInfo clip) {
        // Deletes through CoreCloudAPI directly rather than CloudManager, using the clip's file id
        // and version and the camera's region, and wraps the returned value in DeleteClipsResult.
        return new DeleteClipsResult(CoreCloudAPI.getInstance()
                .removeFile(clip.getFileId(), clip.getFileVersion(), camera.getRegion()));
    }

    @Override
    public CloudStorageInfo getCloudStorageInfo(CameraInfo camera) {
        return com.v2.clsdk.cloud.CloudManager.getInstance().getCloudStorageInfo(camera);
    }

    @Override
    public int setMagicZoom(CameraInfo cameraInfo, MagicZoomInfo magicZoomInfo) {
        // Sends an XMPP Set request with the magic-zoom subrequest to the camera's source id and
        // returns the response code from the send result.
        com.v2.clsdk.xmpp.XmppGenericRequest request = new com.v2.clsdk.xmpp.XmppGenericRequest(XmppDef.Request_Set, XmppDef.Subrequest_MagicZoom, magicZoomInfo);
        return com.v2.clsdk.xmpp.XmppMessageManager.send(cameraInfo.getSrcId(), request).getResponse();
    }

    @Override
    public int setPtzPosition(CameraInfo cameraInfo, PtzPositionInfo ptzPositionInfo) {
        return com.v2.clsdk.ptz.PtzController.gotoPosition(cameraInfo, ptzPositionInfo);
    }

    @Override
    public int sendMessageToCamera(CameraInfo cameraInfo, String message) {
		// The message is Base64-encoded from its UTF-8 bytes with NO_WRAP, so no line breaks are
		// added; for example "hi" becomes "aGk=". If the encoding threw, the raw text would be
		// sent instead. A null message throws at getBytes.
		String dataString = message;
		try {
			byte[] netBytes = Base64.encode(message.getBytes("UTF-8"), Base64.NO_WRAP);
			dataString = new String(netBytes);
		} catch (UnsupportedEncodingException e) {
			Log.info("CLSDK", e, "sendMessageToCamera");
		}
        // A customized request carries the encoded text with an unknown subrequest type.
        XmppGenericRequest request = new XmppGenericRequest(XmppDef.Request_Customized, XmppDef.Subrequest_Unknown, dataString);
        return com.v2.clsdk.xmpp.XmppMessageManager.send(cameraInfo.getSrcId(), request).getResponse();
    }

    @Override
    public int doPtzOnce(CameraInfo camera, int cmd) {
        return com.v2.clsdk.ptz.PtzController.movePtz(camera, cmd);
    }

    @Override
    public int doPtzContinuos(CameraInfo camera, int cmd) {
        // Continuous movement goes to PtzController.setSpeed with the command value.
        // stopPtzContinuos below delegates to resetPtz, and resetPtzPosition delegates to stopPtz.
        return com.v2.clsdk.ptz.PtzController.setSpeed(camera, cmd);
    }

    @Override
    public int stopPtzContinuos(CameraInfo camera) {
        return com.v2.clsdk.ptz.PtzController.resetPtz(camera);
    }

    @Override
    public GetPtzPositionResult getPtzPosition(CameraInfo camera) {
        return com.v2.clsdk.ptz.PtzController.getPosition(camera);
    }

    @Override
    public int resetPtzPosition(CameraInfo camera) {
        return com.v2.clsdk.ptz.PtzController.stopPtz(camera);
    }

    @Override
    public AddCameraResult addCameraByQrCode(QRCodeInfo qrCodeInfo, int callbackIntervalSec, int timeoutSec,
            AddCameraByQrCodeTask.IAddCameraByQrCodeCallback callback) {
        AddCameraResult result;
        // Any exception from building or starting the QR-code task is logged and turned into
        // GENERATE_QRCODE_FAILED instead of reaching the caller.
        try {
            com.v2.clsdk.addcamera.AddCameraByQrCodeTask task = new AddCameraByQrCodeTask(qrCodeInfo, callbackIntervalSec,
                    timeoutSec, callback);
            result = task.start();
        } catch (Exception e) {
            Log.info("CLSDK", e, "addCameraByQrCode");
            result = new AddCameraResult(ErrorDef.GENERATE_QRCODE_FAILED, null);
        }
        return result;
    }

    @Override
    public AddCameraResult addCameraByDeviceId(String did, String pin) {
        // Unlike the QR-code and SmartLink variants, this method does not catch exceptions from
        // the wired task.
        return new AddCameraWiredTask(did, pin).start();
    }

    @Override
    public AddCameraResult addCameraBySmartLink(SmartLinkInfo smartLinkInfo) {
        AddCameraResult result;
        try {
            // Exceptions are logged and reported as ADDCAMERA_BY_SLINK_FAILED with no camera.
            result = new AddCameraBySmartLinkTask(smartLinkInfo).start();
        } catch (Exception e) {
            Log.info("CLSDK", e, "addCameraBySmartLink");
            result = new AddCameraResult(ErrorDef.ADDCAMERA_BY_SLINK_FAILED, null);
        }
        return result;
    }

    @Override
    public void startSmartLink(String ssid, String password, int channel) {
        // Both senders receive the SSID, password and channel before either one is started.
        SmartLinkWifiSender.getInstance().setRouteInfo(ssid, password, channel);
        MulticastRouteSender.getInstance().setRouteInfo(ssid, password, channel);
        SmartLinkWifiSender.getInstance().start();
        MulticastRouteSender.getInstance().start();
    }

    @Override
    public void setSmartLinkParam(String roucer_key, int typeOfParam, int modelOfSend) {
        SmartLinkWifiSender.getInstance().setParams(roucer_key,typeOfParam,modelOfSend);
    }

    @Override
    public void setSlinkParam(byte[] params, int len, int ver) {
        // The boolean from SmartLinkManager is logged, not returned.
        boolean ret = SmartLinkManager.getInstance().setParams(params, len, ver);
        Log.d("CLSDK", "setSlinkParam ret is " + ret);
    }

    @Override
    public void stopSmartLink() {
        // Each sender is stopped only if it reports that it is still running, so a second call
        // makes no stop calls.
        if (!SmartLinkWifiSender.getInstance().isStopped()) {
            SmartLinkWifiSender.getInstance().stop();
        }

        if (!MulticastRouteSender.getInstance().isStopped()) {
            MulticastRouteSender.getInstance().stop();
        }
    }

    @Override
    public RemoveCameraResult removeCamera(CameraInfo cameraInfo) {
        // Removal is keyed by the camera's source id, and the task's second argument is null.
        return new RemoveCameraTask(cameraInfo.getSrcId(), null).removeCamera();
    }

    @Override
    public StartLanModeResult startLanMode(Context context) {
        return P2pManager.getInstance().startLanMode(context);
    }

    @Override
    public void stopLanMode() {
        P2pManager.getInstance().stopLanMode();
    }

    @Override
    public List<String> getInLanCameraList() {
        return P2pManager.getInstance().getInLanCameraList();
    }

    @Override
    public void registerCameraMessageListener(final OnCameraMessageListener listener) {
        P2pManager.getInstance().addMessageListener(listener);
    }

    @Override
    public void unreigsterCameraMessageListener(final OnCameraMessageListener listener) {
        P2pManager.getInstance().removeMessageListener(listener);
    }

    @Override
    public void registerMessageService(Context context) {
        // The message service is the default websocket connection; unRegisterMessageService, which
        // logout also calls, disconnects it.
        WebsocketManager.getInstance().connectDefault(context);
    }

    @Override
    public void unRegisterMessageService() {
        WebsocketManager.getInstance().disconnectDefault();
    }

    @Override
    public void getTimelineSections(final CameraInfo cameraInfo, long startTime, long endTime,
                                    String timeZoneId, GetTimelineSectionListTask.GetTimelineSectionListCallback callback) {
        // Passes -1 as the section type to the full overload.
        getTimelineSections(cameraInfo, startTime, endTime, -1, timeZoneId, callback);
    }

    @Override
    public void getTimelineSections(CameraInfo cameraInfo, long startTime, long endTime,
                                    int timeSectionType, String timeZoneId, GetTimelineSectionListTask.GetTimelineSectionListCallback callback) {
        // A fixed privilege of 2 is sent, as in the event, saved-clip and SD card queries. Results
        // reach the caller through callback, not a return value.
        long privilege = 2L;
        com.v2.clsdk.cloud.GetTimelineSectionListTask task = new GetTimelineSectionListTask(cameraInfo,
                startTime, endTime, timeSectionType, privilege, timeZoneId, callback);
        task.execute();
    }

    @Override
    public void getTimelineEvents(final CameraInfo cameraInfo, long startTime, long endTime,
                                  String timeZoneId, GetTimelineEventListTask.GetTimelineEventListCallback callback) {
        // Passes -1 as the event type to the full overload.
        getTimelineEvents(cameraInfo, startTime, endTime, -1, timeZoneId, callback);
    }

    @Override
    public void getTimelineEvents(CameraInfo cameraInfo, long startTime, long endTime,
                                  int eventType, String timeZoneId, GetTimelineEventListTask.GetTimelineEventListCallback callback) {
        long privilege = 2L;
        com.v2.clsdk.cloud.GetTimelineEventListTask task = new GetTimelineEventListTask(cameraInfo, startTime, endTime,
                eventType, privilege, timeZoneId, callback);
        task.execute();
    }

    @Override
    public void 	getTimelineClips(CameraInfo cameraInfo,
                                                GetFavoriteInfoTask.GetSavedTimelineClipsCallback callback) {
        // Saved clips are fetched with the app id and the current cloud token; the fourth argument
        // is null, and results arrive through callback.
        GetFavoriteInfoTask task = new GetFavoriteInfoTask(getAppId(), CloudManager.getInstance().getToken(), cameraInfo,
                null, callback);
        task.execute();

    }

    @Override
    public MakeTimelineClipResult makeTimelineClips(CameraInfo cameraInfo, String clipName, long startTime,
                                                    long endTime) {
        // Runs the clip task and returns its result directly, with the same privilege value 2 as
        // the timeline queries.
        return new MakeTimelineClipTask(cameraInfo, clipName, startTime, endTime, 2L).makeClip();
    }

    @Override
    public int deleteTimelineSection(CameraInfo cameraInfo, long startTime, long endTime) {
        return com.v2.clsdk.cloud.CloudManager.getInstance().deleteTimelineSection(cameraInfo, startTime, endTime);
    }

    @Override
    public int deleteAllTimelineSection(CameraInfo cameraInfo) {
        // Uses the range from 0 to System.currentTimeMillis(), that is, from the epoch up to the
        // moment of the call.
        return com.v2.clsdk.cloud.CloudManager.getInstance().deleteTimelineSection(cameraInfo, 0L,
                System.currentTimeMillis());
    }

    @Override
    public int getCaptcha(String phone, int codeType) {
        return com.v2.clsdk.cloud.CloudManager.getInstance().getCaptcha(phone, codeType);
    }

    @Override
    public RegisterResult registerWithPhoneNumber(String phone, String password, String verCode, boolean isLogin) {
        // Follows the same flow as register, but with account type 2 and the verification code.
        // The P2P login uses the plain password and runs only when isLogin is set and registration
        // returned 0.
        com.v2.clsdk.cloud.RegisterResult result = com.v2.clsdk.cloud.CloudManager.getInstance().registerAccount(phone,
                password, verCode, 2);
        if (result.getCode() == 0 && isLogin) {
            LoginResult loginResult = P2pManager.getInstance().loginP2p(null, result.getUnifiedId(), password,
                    result.getToken()).toLoginResult();
            if (loginResult.getCode() == 0) {
                result.setLoggedIn(true);
                com.v2.clsdk.cloud.CloudManager.getInstance().getAccountInfo().parse(result);
            }
        }
        return result;
    }

    @Override
    public int resetPassword(String phone, String password, String verCode) {
        return com.v2.clsdk.cloud.CloudManager.getInstance().resetPassword(phone, password, verCode);
    }

    @Override
    public void deviceDiscover(DeviceDiscoverParams deviceDiscoverParams,
            DeviceDiscoverTask.DeviceDiscoverCallback deviceDiscoverCallback) {
        // DeviceDiscoverTask is a shared instance, so each call replaces the callback and params
        // that an earlier caller set on it before calling start. stopDeviceDiscovery stops that
        // same instance.
        DeviceDiscoverTask task = DeviceDiscoverTask.getInstance();
        task.setDeviceDiscoverCallback(deviceDiscoverCallback);
        task.setDeviceDiscoverParams(deviceDiscoverParams);
        task.start();
    }

    @Override
    public void stopDeviceDiscovery() {
        DeviceDiscoverTask task = DeviceDiscoverTask.getInstance();
        task.stop();
    }

    @Override
    public void deviceRegister(DeviceRegisterParams deviceRegisterParams, DeviceRegisterTask.DeviceRegisterCallback deviceRegisterCallback) {
        // Unlike discovery, registration builds a new task on each call, so each registration
        // keeps its own params and callback.
        DeviceRegisterTask task = new DeviceRegisterTask(deviceRegisterParams, deviceRegisterCallback);
        task.start();
    }

    // ///////////////////////////////
    // SD卡
    // ///////////////////////////////

    @Override
    public void getSDCardSections(
            Context context,
            CameraInfo cameraInfo,
            long startTime,
            long endTime,
            GetSDCardSectionListTask.GetSDCardSectionListCallback callback) {
        // Passes -1 as the section type to the full overload.
        getSDCardSections(context, cameraInfo, startTime, endTime, -1, callback);
    }

    @Override
    public void getSDCardSections(
            Context context,
            CameraInfo cameraInfo,
            long startTime,
            long endTime,
            int sectionType,
            GetSDCardSectionListTask.GetSDCardSectionListCallback callback) {
        // Uses privilege 2, as the cloud timeline queries do; the task receives the context and
        // camera and reports through callback.
        long privilege = 2L;
        GetSDCardSectionListTask task = new GetSDCardSectionListTask(context, cameraInfo, startTime, endTime,
                sectionType, privilege, callback);
        task.execute();
    }

    @Override
    public void getSDCardEvents(
            Context context,
            CameraInfo cameraInfo,
            long startTime,
            long endTime,
            GetSDCardEventListTask.GetSDCardEventListCallback callback) {
        // Passes -1 as the event type to the full overload.
        getSDCardEvents(context, cameraInfo, startTime, endTime, -1, callback);
    }

    @Override
    public void getSDCardEvents(
            Context context,
            CameraInfo cameraInfo,
            long startTime,
            long endTime,
            int eventType,
            GetSDCardEventListTask.GetSDCardEventListCallback callback) {
        long privilege = 2L;
        GetSDCardEventListTask task = new GetSDCardEventListTask(context, cameraInfo, startTime, endTime,
                eventType, privilege, callback);
        task.execute();
    }

    @Override
    public boolean formatSDCard(CameraInfo cameraInfo) {
        // Returns the task's boolean directly, with no login-status check.
        return new FormatSdCardTask(cameraInfo).formatSdCard();
    }

    @Override
    public SdCardInfo getSdCardInfo(Context context, final CameraInfo cameraInfo) {
        return new GetSdCardInfoTask(context, cameraInfo).getSdCardInfo();
    }

    @Override
    public String getConnectId(Context context) {
        // The connect id is the value DeviceUtils.getMacLower returns for this context, and it
        // does not depend on login.
        return DeviceUtils.getMacLower(context);
    }

    @Override
    public int playAudioInCamera(CameraInfo cameraInfo, String utcString, String format) {
        // Sends the UTC string and format as arguments of a PlayCameraAudio request to the
        // camera's source id and returns the response code.
        XmppGenericRequest request = new XmppGenericRequest(XmppDef.Request_PlayCameraAudio, XmppDef.Subrequest_Unknown, utcString, format);
        return com.v2.clsdk.xmpp.XmppMessageManager.send(cameraInfo.getSrcId(), request).getResponse();
    }

    @Override
    public CameraSettingResult changeCameraSettings(
            Context context,
            CameraSettingParams.CameraSettingType type,
            com.v2.clsdk.esd.CameraSettingParams params) {
        // A null type or null params gives INVALID_PARAMS without creating a task; context is not
        // checked.
        if (type == null || params == null) {
            return new CameraSettingResult(ErrorDef.INVALID_PARAMS);
        }

        CameraSettingTask task = new CameraSettingTask(context, type, params);
        return task.execute();
    }

    @Override
    public CameraSettingParams getCameraSettings(Context context, CameraInfo cameraInfo) {
        GetCameraSettingsTask task = new GetCameraSettingsTask(context, cameraInfo);
        return task.getCameraSettings();
    }

    @Override
    public long getP2pHandle() {
        return P2pManager.getInstance().getP2pHandle();
    }

    @Override
    public String getP2pFullId(CameraInfo cameraInfo) {
        // Builds the full id from the camera's source id through a static P2pManager helper.
        return P2pManager.getFullSrcId(cameraInfo.getSrcId());
    }

    @Override
    public GetCameraWiFiListResult getCameraWiFiList(CameraInfo cameraInfo) {
        return CameraWiFi.getWiFiList(cameraInfo);
    }

    @Override
    public int sendWiFiAccountToCamera(CameraInfo cameraInfo, WifiAccountInfo wifiAccountInfo) {
        return CameraWiFi.setWiFiAccount(cameraInfo, wifiAccountInfo);
    }

    @Override
    public String getIPCPurchaseUrl(String modelName) {
        return PurchaseUrlBuilder.buildPurchaseUrl(modelName);
    }

    @Override
    public String getIPCInternationalPurchaseUrl(String modelName, String countryCode) {
        return PurchaseUrlBuilder.buildPurchaseUrlWithLanguage(modelName, countryCode);
    }

    @Override
    public String getSDKVersion() {
        return getVersion();
    }

    @Override
    public List<CameraUpdateInfo> checkCameraUpdate(List<CameraInfo> cameraList) {
        return CameraUpdateManager.checkUpdate(cameraList);
    }

    @Override
    public GetServiceDetailsResult getServiceDetailsInfo(CameraInfo cameraInfo) {
        EsdClient client = EsdClient.getInstance();
        return client.getServiceDetails(cameraInfo, CloudManager.getInstance().getToken());
    }

    @Override
    public GetCameraThumbnailResult getCameraThumbnail(CameraInfo cameraInfo, TcpBufferManager.ITcpBufferWrapper p2pWrapper, String localPath) {
        // Three overloads exist: this one uses the caller's TCP buffer wrapper, the next uses
        // P2pManager's wrapper, and the third passes a port list instead of a wrapper. All three
        // key the task by source id.
        return new CameraThumbnailTask(cameraInfo.getSrcId(), p2pWrapper, localPath).execute();
    }

    @Override
    public GetCameraThumbnailResult getCameraThumbnail(CameraInfo cameraInfo, String localPath) {
        return new CameraThumbnailTask(cameraInfo.getSrcId(), P2pManager.getInstance().getP2pWrapper(), localPath).execute();
    }

    @Override
    public GetCameraThumbnailResult getCameraThumbnail(CameraInfo camera, String localPath, String portList) {
        return new CameraThumbnailTask(camera.getSrcId(), localPath, portList).execute();
    }

    @Override
    public RegisterNotificationServiceResult registerNotificationService(Context context, String token,
                                                                         boolean isProduction) {
        // Uses the same login-status check. Otherwise it registers the push token together with
        // the unified id, password and cloud token from CloudManager.
        if (loginResult.getCode() != 0) {
            return new RegisterNotificationServiceResult(loginResult.getCode());
        }
        return UpnsManager.getInstance().register(context,
                CloudManager.getInstance().getUnifiedId(),
                CloudManager.getInstance().getPassword(),
                CloudManager.getInstance().getToken(),
                token,
                isProduction);
    }

    @Override
    public RegisterNotificationServiceResult unregisterNotificationService(Context context) {
        // Unregistering has no login-status check.
        return UpnsManager.getInstance().unregister(context);
    }

    /**
     * 订阅或退订邮件通知
     */
    @Override
    public SubscribeNewsletterResult subscribeNewsletter(boolean isSubscribe) {
        return CloudManager.getInstance().subscribeNewsletter(isSubscribe);
    }

    @Override
    public ShareCameraPublicResult shareCameraToPublic(CameraInfo camera) {
        EsdClient client = EsdClient.getInstance();
        return client.sharePublicCamera(camera);
    }

    @Override
    public GetPublicCameraResult getPublicCameraList() {
        EsdClient client = EsdClient.getInstance();
        return client.getPublicCamera();
    }

    @Override
    public GetAvailableServiceResult getAvailableServices(CameraInfo camera) {
        EsdClient client = EsdClient.getInstance();
        // Services are looked up by account, token and the camera's did rather than its source id.
        return client.getAvailableService(CloudManager.getInstance().getAccount(),
                CloudManager.getInstance().getToken(),
                camera.getDid());
    }

    @Override
    public void shareCameraToUsers(String did,
                                   String[] users,
                                   String timeRange,
                                   ShareCameraToUsersTask.IShareCameraToUsersCallback callback) {
        // Uses the current cloud token, and results go to the callback.
        new ShareCameraToUsersTask(did ,CloudManager.getInstance().getToken(), users, timeRange, callback).execute();
    }

    @Override
    public void ShareCameraGetShareList(String did, ShareCameraGetShareListTask.IShareCameraGetShareListCallback callback) {
        new ShareCameraGetShareListTask(did ,CloudManager.getInstance().getToken(), callback).execute();
    }

    @Override
    public void cancelShareCameraToUser(String did, String user, ShareCameraCancelShareTask.IShareCameraCancelShareCallback callback) {
        // The two cancel methods differ only in the value passed here: 4 here and 5 in
        // cancelShareCameraFromUser.
        new ShareCameraCancelShareTask(did ,CloudManager.getInstance().getToken(),
                user, 4, callback).execute();
    }

    @Override
    public void cancelShareCameraFromUser(String did, String user, ShareCameraCancelShareTask.IShareCameraCancelShareCallback callback) {
        new ShareCameraCancelShareTask(did, CloudManager.getInstance().getToken(),
                user, 5, callback).execute();
    }

}
