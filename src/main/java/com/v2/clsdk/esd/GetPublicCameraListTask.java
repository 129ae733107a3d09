/*
 * Asks LeCam for the devices publicly shared under this SDK's app id and returns them parsed into
 * a GetPublicCameraResult.
 */
package com.v2.clsdk.esd;

import com.arcsoft.esd.LeCam;
import com.v2.clsdk.CameraSdk;
import com.v2.clsdk.Log;

class GetPublicCameraListTask {

	private static final String TAG = "GETPUBLICCAMERALISTTASK";

	public GetPublicCameraResult getPublicCameraList() {
		Log.d(TAG, "get public camera list start");
		String productKey = CameraSdk.getAppId();

		GetPublicCameraResult r = GetPublicCameraResult.parse(LeCam.GetPublicShareDevices(productKey));

		Log.d(TAG, String.format("get public camera list end, result=[%s], size=[%s]", r.getCode(), r.getPublicCameraList()
				.size()));
		return r;
	}

}
