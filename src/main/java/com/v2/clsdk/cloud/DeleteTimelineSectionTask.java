/*
 * Deletes a time range of timeline sections for one camera through LecamCloudAPI, using the
 * camera's source id and region. It hands back the native result code unchanged, running
 * synchronously and logging before and after the call.
 */
package com.v2.clsdk.cloud;

import com.arcsoft.coreapi.sdk.LecamCloudAPI;
import com.arcsoft.coreapi.sdk.LecamCloudDef;
import com.v2.clsdk.Log;
import com.v2.clsdk.model.CameraInfo;

class DeleteTimelineSectionTask {
	private long startTime = 0;
	private long endTime = 0;
	private CameraInfo cameraInfo;

	public DeleteTimelineSectionTask(CameraInfo info, long start, long end) {
		this.cameraInfo = info;
		startTime = start;
		endTime = end;
	}

	public int execute() {
		LecamCloudDef.SectionDeleteParam sdp = new LecamCloudDef.SectionDeleteParam();
		sdp.szDeviceId = this.cameraInfo.getSrcId();
		// The channel is always 2 for a delete; callers cannot choose it.
		sdp.nChannelID = 2;
		sdp.llStartTime = this.startTime;
		sdp.llEndTime = this.endTime;

		Log.d("DeleteTimelineSectionTask", String.format(
				"delete section start, camera=[%s], startTime=[%s], endTime=[%s]",
				new Object[] { this.cameraInfo.getSrcId(),
						Long.valueOf(sdp.llStartTime),
						Long.valueOf(sdp.llEndTime) }));

		int ret = LecamCloudAPI.getInstance().timelineSectionDelete(sdp,
				this.cameraInfo.getRegion());

		Log.d("DeleteTimelineSectionTask", String.format(
				"delete section end, result=[%s]", new Object[] { Integer
						.valueOf(ret) }));
		return ret;
	}
}
