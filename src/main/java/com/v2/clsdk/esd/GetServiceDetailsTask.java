/*
 * Fetches the details for the camera's service id with the given token and wraps them in a
 * GetServiceDetailsResult.
 */
package com.v2.clsdk.esd;

import android.text.TextUtils;

import com.arcsoft.esd.LeCam;
import com.arcsoft.esd.ServiceInfo;
import com.v2.clsdk.Log;
import com.v2.clsdk.model.CameraInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class GetServiceDetailsTask {

	private static final String TAG = "GETSERVICEDETAILSTASK";
	private final CameraInfo camera;
	private final String token;

	public GetServiceDetailsTask(CameraInfo camera, String token) {
		this.camera = camera;
		this.token = token;
	}

	public GetServiceDetailsResult getServiceDetails() {
		GetServiceDetailsResult result;

		// camera must be non-null, because its service id is read here before any request.
		Log.d(TAG, String.format("getServiceDetailsList start, service=[%s], tokenIsEmpty=[%s]", camera.getServiceId(),
				TextUtils.isEmpty(token)));

		List<ServiceInfo> list = new ArrayList<ServiceInfo>();
		ServiceInfo[] serviceInfoList = LeCam.GetServiceList(token, camera.getServiceId());

		// A null array gives code -1 with a null list. Otherwise the code is 0 with an ArrayList
		// copy of the array, which may be empty.
		if (serviceInfoList != null) {
			list.addAll(Arrays.asList(serviceInfoList));
			result = new GetServiceDetailsResult(0, list);
		} else {
			result = new GetServiceDetailsResult(-1, null);
		}

		Log.d(TAG, String.format("getServiceDetailsList end, code=[%s]", result.getCode()));
		return result;
	}

}
