package com.v2.clsdk.wifi;

import com.v2.clsdk.model.CameraInfo;
import com.v2.clsdk.model.WifiAccountInfo;

/**
 * Camera wifi api.
 */
public class CameraWiFi {
	
	/**
	 * Set camera wifi account.
	 * @param cameraInfo target camera
	 * @param account WiFi account to set
	 * @return 0 on success, otherwise an error code.
	 */
	public static int setWiFiAccount(CameraInfo cameraInfo, WifiAccountInfo account){
		// Blocks the caller until the reply arrives or the request's timeout runs out.
		return new SetCameraWiFiAccountTask(cameraInfo, account).execute();
	}
	
	/**
	 * Get camera wifi list.
	 * @param cameraInfo target camera
	 * @return GetCameraWiFiListResult.
	 */
	public static GetCameraWiFiListResult getWiFiList(CameraInfo cameraInfo){
		// Blocks the same way; never returns null, since the send always yields a response.
		return new GetCameraWiFiListTask(cameraInfo).execute();
	}

}
