/*
 * Asks the cloud for a share link to one recorded clip on a background thread and hands the first
 * returned URL, or null, to a callback. The request is fixed in the constructor with a recipient
 * email, the clip's file id and an empty passcode. The params passed to execute are not read.
 */
package com.v2.clsdk.cloud;

import com.arcsoft.coreapi.sdk.LecamCloudAPI;
import com.arcsoft.coreapi.sdk.LecamCloudDef;
import com.v2.clsdk.AsyncTask;
import com.v2.clsdk.Log;
import com.v2.clsdk.model.CameraInfo;
import com.v2.clsdk.model.VideoClipInfo;

public class TimelineShareFileTask
		extends AsyncTask<String, Void, String> {
	private static final String TAG = "TimelineShareFileTask";
	private ShareFileCallback callback;
	private LecamCloudDef.ShareFileInParam inParam = new LecamCloudDef.ShareFileInParam();
	private CameraInfo mCameraInfo;

	public TimelineShareFileTask(CameraInfo cameraInfo,
			VideoClipInfo clipInfo,
			ShareFileCallback callback) {
		this.inParam.szEmail = "tester@mail.example";
		this.inParam.szFileId = clipInfo.getFileId();
		this.inParam.szPasscode = "";
		this.mCameraInfo = cameraInfo;
		this.callback = callback;
	}

	/**
	 * Returns null when the camera is null or when no URLs come back. When several URLs are
	 * returned only the first is used, and the total is just logged.
	 */
	protected String doInBackground(String[] params) {
		String shareUrl = null;
		Log.d(TAG, String.format(
				"doInBackground start, mFileId=[%s], email=[%s]",
				new Object[] { this.inParam.szFileId, this.inParam.szEmail }));
		if (this.mCameraInfo == null) {
			Log.d(TAG, "doInBackground end, CameraInfo is null");
			return shareUrl;
		}
		String[] shareUrls = LecamCloudAPI.getInstance()
				.timelineShareFile(this.inParam, this.mCameraInfo.getRegion());
		int total = 0;
		if ((shareUrls != null) && (shareUrls.length > 0))
			shareUrl = shareUrls[0];
		if (shareUrls != null)
			total = shareUrls.length;
		Log.d(TAG, String.format(
				"doInBackground end, shareUrl=[%s], total=[%s]", new Object[] {
						shareUrl, Integer.valueOf(total) }));
		return shareUrl;
	}

	/**
	 * The callback runs even when the URL is null, and it receives this task alongside the URL.
	 */
	protected void onPostExecute(String shareUrl) {
		if (this.callback != null)
			this.callback.onGetShareFileUrlCompleted(this, shareUrl);
	}

	public static abstract interface ShareFileCallback {
		public abstract void onGetShareFileUrlCompleted(
				TimelineShareFileTask task,
				String shareUrl);
	}
}
