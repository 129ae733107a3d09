/*
 * Loads the account's device list from LeCam and converts the devices for this app into CameraInfo
 * objects. The curl timeout is raised to 60 for this call and set to 30 afterwards. Devices with
 * another product key are logged and skipped, and devices that CameraInfo.parse turns into null
 * are dropped.
 */
package com.v2.clsdk.esd;

import android.text.TextUtils;

import com.arcsoft.esd.DeviceInfo;
import com.arcsoft.esd.LeCam;
import com.arcsoft.esd.Ret_GetDeviceList;
import com.v2.clsdk.CameraSdk;
import com.v2.clsdk.Log;
import com.v2.clsdk.model.CameraInfo;

import java.util.ArrayList;
import java.util.List;

class GetCameraListTask {

	private static final String TAG = "GETCAMERALISTTASK";
	private final String account;
	private final String token;

	public GetCameraListTask(String account, String token) {
		this.account = account;
		this.token = token;
	}

	public GetCameraListResult getCameraList() {
		Log.d(TAG, String.format("getCameraList start, account=[%s], tokenIsEmpty=[%s]", account,
				TextUtils.isEmpty(token)));

		LeCam.SetCurlTimeout(60);

		Ret_GetDeviceList ret = LeCam.GetDeviceList(token, "", account, "", new int[] { 38, 2, 23 },
				new int[] { 53, 52, 79 });

		LeCam.SetCurlTimeout(30);

		List<CameraInfo> list = new ArrayList<CameraInfo>();
		if (ret.deviceList != null) {
			String productKey = CameraSdk.getAppId();

			for (DeviceInfo deviceInfo : ret.deviceList) {
				if (productKey.equalsIgnoreCase(deviceInfo.sProductKey)) {
					CameraInfo cameraInfo = CameraInfo.parse(deviceInfo);
					if (cameraInfo != null) {
						list.add(cameraInfo);
					}
				} else {
					Log.d(TAG, String.format("Product key not matched: %s, %s", productKey, deviceInfo.sProductKey));
				}
			}
		}

		Log.d(TAG, String.format("getCameraList end, ret=[%s], size=[%s]", ret.ret, list.size()));
		// The service code is returned even when filtering leaves the list empty.
		return new GetCameraListResult(ret.ret, list);
	}

}
