/*
 * Gives the rest of the SDK one entry point to the native ESD cloud library (LeCam, Setting). Each
 * method either calls the library directly or builds a one-shot task object and returns that
 * task's result. getInstance creates a single instance on first use; destroy lowers the native log
 * level and drops that instance, but the static camera cache survives. getCameraList refills that
 * cache, getCameraInfo reads it, and getCameraList also reports websocket-capable cameras to
 * P2pManager. init is expected to run first, since it hands the library its config file,
 * certificate path and app id and key.
 */
package com.v2.clsdk.esd;

import android.content.Context;

import com.arcsoft.esd.LeCam;
import com.arcsoft.esd.Profile;
import com.arcsoft.esd.Setting;
import com.v2.clsdk.CameraSdk;
import com.v2.clsdk.Log;
import com.v2.clsdk.ServerConfig;
import com.v2.clsdk.cloud.CloudManager;
import com.v2.clsdk.model.CameraInfo;
import com.v2.clsdk.p2p.P2pManager;
import com.v2.clsdk.utils.ClientInfo;
import com.v2.clsdk.utils.PathUtils;

import java.util.HashMap;
import java.util.Map;

public class EsdClient {
	private static EsdClient instance = null;
	public static EsdClient getInstance() {
		if (instance == null) {
			instance = new EsdClient();
		}
		return instance;
	}
	public static void destroy() {
		LeCam.SetLogLevel(0);
		instance = null;
	}

	static {
		// Runs once, when the class is first initialised, loading the libraries in this order with
		// ESD last. A load failure is logged and the class stays usable.
		try {
			System.loadLibrary("stlport_shared");
			System.loadLibrary("crypto.so");
			System.loadLibrary("ssl.so");
			System.loadLibrary("ESD");
		} catch (UnsatisfiedLinkError e) {
			Log.w("PURCHASEMANAGER", "load libs for ESD error: " + e.getMessage());
		}
	}

	/**
	 * Keyed by camera source id. It is static, so every instance shares it and it outlives
	 * destroy; only getCameraList writes to it.
	 */
	private static Map<String, CameraInfo> cameraInfoMap = new HashMap<>();

	public int saveSettings(Context context, String account, Profile profile, int[] paths) {
		// The request id is simply the current time in milliseconds, as text.
		String requestId = String.valueOf(System.currentTimeMillis());
		int result = Setting.SaveSettingByPaths(account, CloudManager.getInstance().getToken(), paths,
				profile, P2pManager.getSelfSrcId(context), requestId, -1);
		// Read straight after the call so that the logged error belongs to this save; the caller
		// gets only the int result.
		String lastError = LeCam.GetLastErrorString();
		Log.d("PURCHASEMANAGER", String.format("SaveSettingByPaths result=[%s], error=[%s]",
				result, lastError));
		return result;
	}

	public ChangePasswordResult changePassword(Context context, String email, String oldPassword, String newPassword) {
		ChangePasswordTask task = new ChangePasswordTask(context, email, newPassword, oldPassword);
		return task.changePassword();
	}

	public GetAvailableServiceResult getAvailableService(String account, String token, String srcId) {
		GetAvailableServiceTask task = new GetAvailableServiceTask(account, srcId, token);
		return task.getAvailableService();
	}

	public GetCameraListResult getCameraList(String account, String token) {
		GetCameraListTask task = new GetCameraListTask(account, token);
		GetCameraListResult result = task.getCameraList();
		// A null result or a null list leaves the previous cache as it was. Otherwise the cache is
		// rebuilt from scratch, and when two entries share a source id the later one wins.
		if (result != null && result.getCameraList() != null) {
			cameraInfoMap.clear();
			for (CameraInfo cameraInfo : result.getCameraList()) {
				cameraInfoMap.put(cameraInfo.getSrcId(), cameraInfo);
				// Only cameras that are both online and websocket-capable go into the P2P online
				// map, with the source id passed as both arguments.
				if (cameraInfo.isOnline() && cameraInfo.isSupportWebsocket()) {
					String deviceId = cameraInfo.getSrcId();
					P2pManager.getInstance().updateOnlineMap(deviceId, deviceId);
				}
			}
		}
		return result;
	}

	public GetPublicCameraResult getPublicCamera() {
		GetPublicCameraListTask task = new GetPublicCameraListTask();
		return task.getPublicCameraList();
	}

	public GetServiceDetailsResult getServiceDetails(CameraInfo cameraInfo, String token) {
		GetServiceDetailsTask task = new GetServiceDetailsTask(cameraInfo, token);
		return task.getServiceDetails();
	}

	public ShareCameraPublicResult sharePublicCamera(CameraInfo cameraInfo) {
		ShareCameraPublicTask task = new ShareCameraPublicTask(cameraInfo);
		return task.shareCameraPublic();
	}

	public CameraInfo getCameraInfo(String id) {
		// A null id returns null without a lookup, and an id not in the cache also yields null.
		if (id != null) {
			return cameraInfoMap.get(id);
		}
		return null;
	}

	public boolean init(Context context) {
		// Native logging is raised to level 3 only when SDK logging is on, and destroy sets it
		// back to 0. The curl timeout of 30 set below is raised to 150 by unregisterDevice, which
		// does not restore it.
		if (Log.isSDKLogEnabled()) {
			LeCam.SetLogLevel(3);
		}
		LeCam.SetCurlTimeout(30);
		LeCam.Init(PathUtils.getFilesDir() + "cloud.ini", ServerConfig.getCertFilePath(), CameraSdk.getAppId(), CameraSdk.getAppKey(), false, false, ClientInfo.flowInfo);
		LeCam.SetFlowInfo(ClientInfo.flowInfo);
		Log.d("PURCHASEMANAGER", "ESD version: " + getSdkVersion());
		// The outcome of LeCam.Init is not checked, so this returns true in every case.
		return true;
	}

	public int unregisterDevice(String account) {
		LeCam.SetCurlTimeout(150);
		// The token and this user's account come from CloudManager, and the argument goes in as
		// the device to unregister; RemoveCameraTask passes a camera source id here.
		return LeCam.DeviceUnregistration(CloudManager.getInstance().getToken(), null, CloudManager.getInstance().getAccount(), account, 0);
	}

	public ForgetPasswordResult forgetPassword(String account) {
		ForgetPasswordTask task = new ForgetPasswordTask(account);
		return task.forgetPassword();
	}

	public String getSdkVersion() {
		return LeCam.GetSDKVersion();
	}
}
