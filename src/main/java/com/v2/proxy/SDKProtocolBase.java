/*
 * Declares the whole SDK surface in one interface: login and registration, camera lists and
 * sharing, Wi-Fi and smart-link setup, SD card and cloud timeline queries, PTZ control, LAN mode,
 * device discovery and notification registration. A proxy from CLInvocationHandler.initSDK
 * forwards each call by reflection to the CameraSdk instance. Methods that return a result type
 * answer the caller directly. Void methods that take a callback deliver their results through that
 * callback. For int returns, no meaning of the values is given here.
 */
package com.v2.proxy;

import android.content.Context;

import com.v2.clsdk.GetCameraThumbnailResult;
import com.v2.clsdk.addcamera.AddCameraByQrCodeTask;
import com.v2.clsdk.addcamera.AddCameraResult;
import com.v2.clsdk.cloud.DeleteClipsResult;
import com.v2.clsdk.cloud.GetFavoriteInfoTask;
import com.v2.clsdk.cloud.GetTimelineEventListTask;
import com.v2.clsdk.cloud.GetTimelineSectionListTask;
import com.v2.clsdk.cloud.MakeTimelineClipResult;
import com.v2.clsdk.cloud.RegisterResult;
import com.v2.clsdk.cloud.SubscribeNewsletterResult;
import com.v2.clsdk.esd.CameraSettingParams;
import com.v2.clsdk.esd.CameraSettingResult;
import com.v2.clsdk.esd.ChangePasswordResult;
import com.v2.clsdk.esd.ForgetPasswordResult;
import com.v2.clsdk.esd.GetAvailableServiceResult;
import com.v2.clsdk.esd.GetCameraListResult;
import com.v2.clsdk.esd.GetPublicCameraResult;
import com.v2.clsdk.esd.GetServiceDetailsResult;
import com.v2.clsdk.esd.RemoveCameraResult;
import com.v2.clsdk.esd.ShareCameraCancelShareTask;
import com.v2.clsdk.esd.ShareCameraGetShareListTask;
import com.v2.clsdk.esd.ShareCameraPublicResult;
import com.v2.clsdk.esd.ShareCameraToUsersTask;
import com.v2.clsdk.fullrelay.TcpBufferManager;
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
import com.v2.clsdk.p2p.OnCameraMessageListener;
import com.v2.clsdk.p2p.StartLanModeResult;
import com.v2.clsdk.ptz.GetPtzPositionResult;
import com.v2.clsdk.qrcode.QRCodeInfo;
import com.v2.clsdk.sdcard.GetSDCardEventListTask;
import com.v2.clsdk.sdcard.GetSDCardSectionListTask;
import com.v2.clsdk.sdcard.SdCardInfo;
import com.v2.clsdk.slink.SmartLinkInfo;
import com.v2.clsdk.upns.RegisterNotificationServiceResult;
import com.v2.clsdk.wifi.GetCameraWiFiListResult;

import java.util.List;

/**
 * The proxy invokes each declared Method on the SDK instance, so that instance must implement this
 * interface. A method added here therefore needs an implementation there as well.
 */
public interface SDKProtocolBase extends Account, Camera, SDKInfo {

    /**
     * Two-argument form; the overload below adds an int type whose allowed values are not listed
     * here.
     */
    LoginResult login(String account, String password);

    LoginResult login(String account, String password, int type);

    /**
     * Signs in with a token in place of a password; the overload below adds an autoLogin flag.
     */
    LoginResult loginWithToken(String account, String token);

    LoginResult loginWithToken(String account, String token, boolean autoLogin);

    void logout();

    /**
     * subscribe is a plain flag sent with the registration; the phone-number variant below also
     * needs a code.
     */
    RegisterResult register(String account, String password, boolean subscribe);

    RegisterResult registerWithPhoneNumber(String phoneNumber, String password, String code, boolean subscribe);

    /**
     * Returns a bare int rather than a result object, so callers must interpret the value
     * themselves.
     */
    int getCaptcha(String account, int type);

    GetCameraListResult getCameraList();

    AddCameraResult addCameraByDeviceId(String deviceId, String password);

    /**
     * Takes the whole CameraInfo rather than an id, as most camera calls in this interface do.
     */
    RemoveCameraResult removeCamera(CameraInfo cameraInfo);

    /**
     * 取消分享给用户
     *
     * @param account    当前用户帐号
     * @param friendId   分享给的好友ID
     * @param shareCallback 回调
     */
    void cancelShareCameraFromUser(String account, String friendId,
                               ShareCameraCancelShareTask.IShareCameraCancelShareCallback shareCallback);

    /**
     * Takes the same arguments and callback type as the call above; the two differ only in name.
     */
    void cancelShareCameraToUser(String account, String friendId,
                              ShareCameraCancelShareTask.IShareCameraCancelShareCallback shareCallback);

    /** 推送回调接口 */
    void registerCameraMessageListener(OnCameraMessageListener cameraMessageListener);
    /**
     * Counterpart of registerCameraMessageListener and takes the same listener type.
     */
    void unreigsterCameraMessageListener(OnCameraMessageListener cameraMessageListener);
    /**
     * Needs a Context, while its counterpart unRegisterMessageService takes no arguments.
     */
    void registerMessageService(Context context);
    void unRegisterMessageService();

    /*将设备分享给所有用户*/
    ShareCameraPublicResult shareCameraToPublic(CameraInfo cameraInfo);

    GetServiceDetailsResult getServiceDetailsInfo(CameraInfo cameraInfo);

    /**
     * timeStamp and network are ints; no range for them is given here.
     */
    void setSmartLinkParam(String ssid, int timeStamp, int network);

    /**
     * The unit of timeOut is not stated; stopSmartLink below takes no arguments.
     */
    void startSmartLink(String ssid, String password, int timeOut);
    void stopSmartLink();

    int sendWiFiAccountToCamera(CameraInfo cameraInfo, WifiAccountInfo wifiAccountInfo);

    AddCameraResult addCameraBySmartLink(SmartLinkInfo smartLinkInfo);

    /**
     * start and end are longs bounding the query, and results arrive in the callback, not a return
     * value. The next overload adds an int eventType.
     */
    void getSDCardEvents(Context context, CameraInfo cameraInfo, long start, long end, GetSDCardEventListTask.GetSDCardEventListCallback onGetSDCardEventListCallback);

    void getSDCardEvents(Context context, CameraInfo cameraInfo, long start, long end, int eventType, GetSDCardEventListTask.GetSDCardEventListCallback onGetSDCardEventListCallback);

    /**
     * Same shape as getSDCardEvents: a Context, a camera, a long range and a callback, with an
     * eventType overload below.
     */
    void getSDCardSections(Context context, CameraInfo cameraInfo, long start, long end, GetSDCardSectionListTask.GetSDCardSectionListCallback onGetSDCardSectionListCallback);

    void getSDCardSections(Context context, CameraInfo cameraInfo, long start, long end, int eventType, GetSDCardSectionListTask.GetSDCardSectionListCallback callback);

    SdCardInfo getSdCardInfo(Context context, CameraInfo cameraInfo);

    /**
     * Exposes a handle as a plain long.
     */
    long getP2pHandle();

    boolean formatSDCard(CameraInfo cameraInfo);

    /**Get Camera Main Streaming Thumbnail; */
    GetCameraThumbnailResult getCameraThumbnail(CameraInfo cameraInfo, String path);

    /**Get Camera Main Streaming Thumbnail without sdcard*/
    GetCameraThumbnailResult getCameraThumbnail(CameraInfo cameraInfo, String path, String sessionID);

    /**Get Camera Main Streaming Thumbnail in stream way，need connect first*/
    GetCameraThumbnailResult getCameraThumbnail(CameraInfo cameraInfo, TcpBufferManager.ITcpBufferWrapper tcpBufferWrapper, String path);


    /**
     * Returns plain strings rather than CameraInfo objects.
     */
    List<String> getInLanCameraList();

    /**
     * The international variant below also takes friendlyIp.
     */
    String getIPCPurchaseUrl(String friendlyProduct);

    String getIPCInternationalPurchaseUrl(String friendlyProduct, String friendlyIp);

    /**Play audio in camera;*/
    int playAudioInCamera(CameraInfo camera, String path, String password);

    /**Use this function to reset password*/
    int resetPassword(String userPhoneNumber, String newPassword, String code);

    /**
     * Needs a Context to start, while stopLanMode takes no arguments.
     */
    StartLanModeResult startLanMode(Context context);
    void stopLanMode();

    /**
     * Both returns an AddCameraResult and takes a callback, so the outcome is available both ways.
     */
    AddCameraResult addCameraByQrCode(QRCodeInfo qrCodeInfo, int type, int timezone,
                                      AddCameraByQrCodeTask.IAddCameraByQrCodeCallback addCameraByQrCodeCallback);

    int sendMessageToCamera(CameraInfo camera, String message);

    /**
     * doPtzOnce and doPtzContinuos share the int direction argument, while stopPtzContinuos takes
     * only the camera.
     */
    int doPtzOnce(CameraInfo camera, int direction);

    int doPtzContinuos(CameraInfo camera, int direction);

    int stopPtzContinuos(CameraInfo camera);

    GetPublicCameraResult getPublicCameraList();

    /**
     * The byte count travels apart from the array, and the signature does not tie it to
     * ssid.length.
     */
    void setSlinkParam(byte[] ssid, int len, int nEncode);

    DeleteClipsResult removeTimelineClips(CameraInfo camera, VideoClipInfo clipInfo);

    void getTimelineClips(CameraInfo camera, GetFavoriteInfoTask.GetSavedTimelineClipsCallback iGetSavedTimelineClipsCallback);

    /**
     * Besides the camera, its only inputs are a name and a long start and end.
     */
    MakeTimelineClipResult makeTimelineClips(CameraInfo camera, String name, long start, long end);

    /**
     * The two overloads differ only by the int type argument; both pass a token string before the
     * callback.
     */
    void getTimelineEvents(CameraInfo camera, long start, long end, int type, String token, GetTimelineEventListTask.GetTimelineEventListCallback onGetTimelineEventListCallback);

    void getTimelineEvents(CameraInfo camera, long start, long end, String token, GetTimelineEventListTask.GetTimelineEventListCallback onGetTimelineEventListCallback);

    /**
     * func is a String passed through; the overload below drops eventType.
     */
    void getTimelineSections(CameraInfo camera, long start, long end, int eventType, String func, GetTimelineSectionListTask.GetTimelineSectionListCallback onGetTimelineSectionListCallback);

    void getTimelineSections(CameraInfo camera, long start, long end, String func, GetTimelineSectionListTask.GetTimelineSectionListCallback onGetTimelineSectionListCallback);

    /**
     * deleteAllTimelineSection takes no range, unlike deleteTimelineSection.
     */
    int deleteTimelineSection(CameraInfo camera, long start, long end);
    int deleteAllTimelineSection(CameraInfo camera);

    CloudStorageInfo getCloudStorageInfo(CameraInfo cameraInfo);

    void stopDeviceDiscovery();

    /**
     * Discovery and registration both report through callbacks; stopDeviceDiscovery above takes no
     * arguments.
     */
    void deviceDiscover(DeviceDiscoverParams deviceDiscoverParams, DeviceDiscoverTask.DeviceDiscoverCallback deviceDiscoverCallback);

    void deviceRegister(DeviceRegisterParams deviceRegisterParams, DeviceRegisterTask.DeviceRegisterCallback deviceRegisterCallback);


    /**Get ConnectId*/
    String getConnectId(Context context);

    GetCameraWiFiListResult getCameraWiFiList(CameraInfo camera);

    /**检测设备升级*/
    List<CameraUpdateInfo> checkCameraUpdate(List<CameraInfo> cameras);
    /**获取摄像机PTZ位置*/
    GetPtzPositionResult getPtzPosition(CameraInfo camera);

    /**
     * resetPtzPosition and setPtzPosition return int, while getPtzPosition returns a result
     * object.
     */
    int resetPtzPosition(CameraInfo camera);

    int setPtzPosition(CameraInfo camera, PtzPositionInfo ptzPositionInfo);

    int setMagicZoom(CameraInfo camera, MagicZoomInfo info);

    String getP2pFullId(CameraInfo camera);

    /**
     * Returns the same CameraSettingParams type that changeCameraSettings takes, so values read
     * here can be sent back with a CameraSettingType.
     */
    CameraSettingParams getCameraSettings(Context context, CameraInfo camera);

    CameraSettingResult changeCameraSettings(Context context, CameraSettingParams.CameraSettingType settingType,
                                             final CameraSettingParams cameraSettingParams
    );

    /**
     * Takes a camera id string rather than a CameraInfo, as do the share-list calls below.
     */
    ChangePasswordResult changePassword(Context context, String cameraId, String oldPwd, String newPwd);

    ForgetPasswordResult forgetPassword(String email);

    GetAvailableServiceResult getAvailableServices(CameraInfo cameraInfo);

    RegisterNotificationServiceResult registerNotificationService(Context context, String connectId, boolean enableNotifyData);

    /**
     * Needs only the Context, unlike registerNotificationService, which also takes a connectId and
     * a flag.
     */
    RegisterNotificationServiceResult unregisterNotificationService(Context context);

    /**
     * Share camera to users
     *
     * @param cameraId  Serial of the camera
     * @param userIds   Collaborator ID
     * @param message Message to share
     * @param callback  callback
     */
    void shareCameraToUsers(String cameraId, String[] userIds,
                            String message, ShareCameraToUsersTask.IShareCameraToUsersCallback callback);

    /**
     * Retrieve a list of users that share the camera
     * @param cameraId  Camera ID
     * @param shareCallback
     */
    void ShareCameraGetShareList(String cameraId, ShareCameraGetShareListTask.IShareCameraGetShareListCallback shareCallback);

    /**
     * Returns a result object for a single boolean flag.
     */
    SubscribeNewsletterResult subscribeNewsletter(boolean isSubscribe);

}
