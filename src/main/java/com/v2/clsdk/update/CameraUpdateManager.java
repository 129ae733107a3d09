/*
 * Sets up the native Update library and offers a static batch update check. init() gives it the
 * cloud config path, certificate path and log level. checkUpdate builds a fresh
 * CheckCameraUpdateTask per call using the shared includeDisabled flag.
 */
package com.v2.clsdk.update;

import com.arcsoft.esd.Update;
import com.v2.clsdk.Log;
import com.v2.clsdk.ServerConfig;
import com.v2.clsdk.model.CameraInfo;
import com.v2.clsdk.model.CameraUpdateInfo;
import com.v2.clsdk.utils.ClientInfo;
import com.v2.clsdk.utils.PathUtils;

import java.util.List;

/**
 * 摄像头更新管理
 */
public class CameraUpdateManager {

	private static boolean includeDisabled = false;
	private static CameraUpdateManager instance;

	private CameraUpdateManager() {
	}

	/**
	 * Created on first call; reset() drops it so the next call builds a new one.
	 */
	public static CameraUpdateManager getInstance() {
		if (instance == null) {
			instance = new CameraUpdateManager();
		}

		return instance;
	}

	public static List<CameraUpdateInfo> checkUpdate(List<CameraInfo> cameras) {
		return new CheckCameraUpdateTask(cameras, includeDisabled).checkUpdate();
	}

	public static void reset() {
		instance = null;
	}

	public void init() {
		// Native debug level 3 when SDK logging is enabled, 0 otherwise.
		int debugLevel = Log.isSDKLogEnabled() ? 3 : 0;

		Update.UpdateInit(
			PathUtils.getFilesDir() + "cloud.ini",
			ServerConfig.getCertFilePath(), debugLevel, 30, false, "");
		Update.SetFlowInfo(ClientInfo.flowInfo);
	}
}
