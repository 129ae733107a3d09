/*
 * Asks the native library to share one camera publicly and parses its reply into a
 * ShareCameraPublicResult. The source id is copied out of the CameraInfo at construction, so later
 * changes to that object are not seen.
 */
package com.v2.clsdk.esd;

import com.arcsoft.esd.LeCam;
import com.v2.clsdk.Log;
import com.v2.clsdk.model.CameraInfo;

class ShareCameraPublicTask {
	private final String srcId;

	public ShareCameraPublicTask(CameraInfo cameraInfo) {
		this.srcId = cameraInfo.getSrcId();
	}

	public ShareCameraPublicResult shareCameraPublic() {
		Log.d("SHARECAMERAPUBLICTASK", String.format("share camera public start, srcid=[%s]", this.srcId));
		ShareCameraPublicResult result = ShareCameraPublicResult.parse(LeCam.DevicePublicShare(this.srcId));
		Log.d("SHARECAMERAPUBLICTASK", String.format("share camera public end, result=[%s]", result.getCode()));
		return result;
	}
}
