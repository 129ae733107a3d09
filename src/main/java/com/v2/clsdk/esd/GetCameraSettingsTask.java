/*
 * Reads a camera's current profile from the ESD service and turns it into CameraSettingParams. A
 * null camera or context, or a null profile from Setting.GetCurrentSetting, makes
 * getCameraSettings return null, so callers must check for it.
 */
package com.v2.clsdk.esd;

import android.content.Context;
import android.text.TextUtils;

import com.arcsoft.esd.Profile;
import com.arcsoft.esd.Setting;
import com.v2.clsdk.Log;
import com.v2.clsdk.cloud.CloudManager;
import com.v2.clsdk.model.CameraInfo;

public class GetCameraSettingsTask {

	private static final String TAG = "GETCAMERASETTINGSTASK";
	private final Context context;
	private final CameraInfo camera;

	public GetCameraSettingsTask(Context context, CameraInfo camera) {
		this.context = context;
		this.camera = camera;
	}

	public CameraSettingParams getCameraSettings() {
		CameraSettingParams params = null;

		if (camera != null && context != null) {
			String srcId = camera.getSrcId();
			String did = camera.getDid();
			String token = CloudManager.getInstance().getToken();

			Log.d(TAG, String.format("start, srcId=[%s], did=[%s], tokenIsEmpty=[%s]", srcId, did,
					TextUtils.isEmpty(token)));

			if (camera != null) {
				// Queries with the camera's source id and device id together with the current
				// CloudManager token.
				Profile profile = Setting.GetCurrentSetting(srcId, did, token, -1);
				if (profile != null) {
					params = CameraSettingParams.parseFromProfile(context, camera, profile);
					Log.d(TAG, String.format("success, result=[%s]", params));
					return params;
				}
			}

			Log.d(TAG, "failed.");
		} else {
			Log.d(TAG, String.format("Invalid params, camera=[%s], context=[%s]", camera, context));
		}

		return params;
	}
}
