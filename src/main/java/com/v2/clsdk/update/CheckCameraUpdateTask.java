/*
 * Checks a list of cameras for updates in one native Update.CheckMultiCamera call. The constructor
 * builds one CheckCameraInfo per camera source id. checkUpdate pairs the i-th returned entry with
 * the i-th camera. Each instance serves one check, since checkUpdate clears and nulls both arrays
 * in its finally block.
 */
package com.v2.clsdk.update;

import com.arcsoft.esd.CheckCameraInfo;
import com.arcsoft.esd.CheckCameraRet;
import com.arcsoft.esd.Update;
import com.v2.clsdk.Log;
import com.v2.clsdk.model.CameraInfo;
import com.v2.clsdk.model.CameraUpdateInfo;
import com.v2.clsdk.utils.LocaleUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 检查摄像头更新任务
 */
class CheckCameraUpdateTask {

	private CheckCameraInfo[] cameraInfos;
	private List<CameraInfo> cameraList;

	public CheckCameraUpdateTask(List<CameraInfo> cameras, boolean includeDisabled) {
		// A null list becomes empty arrays, so the native call receives zero cameras.
		if (cameras != null) {
			int size = cameras.size();
			cameraInfos = new CheckCameraInfo[size];
			// Copied so that later changes to the caller's list cannot shift the index pairing
			// used in checkUpdate.
			cameraList = new ArrayList<CameraInfo>(cameras);

			for (int i = 0; i < size; ++i) {
				CheckCameraInfo checkCameraInfo = new CheckCameraInfo();
				checkCameraInfo.sCameraId = cameras.get(i).getSrcId();
				checkCameraInfo.bIncludeDisabled = includeDisabled;

				cameraInfos[i] = checkCameraInfo;
			}
		} else {
			cameraInfos = new CheckCameraInfo[0];
			cameraList = new ArrayList<CameraInfo>(0);
		}
	}

	public List<CameraUpdateInfo> checkUpdate() {
		try {
			String locale = LocaleUtils.getLocale();
			Log.d("CHECKCAMERAUPDATETASK",
					String.format("Check camera update start, locale=[%s], size=[%s]", locale, cameraInfos.length));

			CheckCameraRet[] checkResults = Update.CheckMultiCamera(locale, 0, cameraInfos);

			// Stays null when the native call returns null, and that null is returned to the
			// caller.
			List<CameraUpdateInfo> results = null;
			if (checkResults != null) {
				results = new ArrayList<CameraUpdateInfo>(checkResults.length);

				for (int i = 0, size = checkResults.length; i < size; ++i) {
					// Relies on result i belonging to camera i; for example, the third returned
					// entry is parsed with the third camera's source id.
					results.add(i, CameraUpdateInfo.parse(cameraList.get(i).getSrcId(), checkResults[i]));
				}
			}

			Log.d("CHECKCAMERAUPDATETASK", String.format("Check camera update end, result=[%s]", results != null));
			return results;
		} finally {
			Arrays.fill(cameraInfos, null);
			cameraInfos = null;

			cameraList.clear();
			cameraList = null;
		}
	}
}
