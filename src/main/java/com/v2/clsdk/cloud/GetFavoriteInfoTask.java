/*
 * Fetches a camera's saved video clips from cloud storage page by page on a background thread.
 * start builds one file-list request and then loops: it fetches a page, turns each file into a
 * VideoClipInfo, publishes the page, and moves the cursor to the last file id until a page reports
 * no more. The callback receives each page and can stop the loop through isContinue. onPostExecute
 * reports the final boolean unless the task was cancelled.
 */
package com.v2.clsdk.cloud;

import com.arcsoft.coreapi.sdk.CoreCloudAPI;
import com.arcsoft.coreapi.sdk.CoreCloudDef;
import com.v2.clsdk.AsyncTask;
import com.v2.clsdk.Log;
import com.v2.clsdk.model.CameraInfo;
import com.v2.clsdk.model.VideoClipInfo;

import java.util.ArrayList;
import java.util.List;

public class GetFavoriteInfoTask
		extends AsyncTask<Void, List<VideoClipInfo>, Boolean> {
	private static final String EXTRA = "duration,thumbnail";
	private static final int FILE_TYPE = 100;
	private static final int PAGE_SIZE = 500;
	private static final String TAG = "GETFAVORITEINFOTASK";
	private GetSavedTimelineClipsCallback callback;
	private CameraInfo mCameraInfo;
	private String lastFileId;

	public GetFavoriteInfoTask(String account, String token,
			CameraInfo cameraInfo, String lastFileId,
			GetSavedTimelineClipsCallback callback) {
		this.mCameraInfo = cameraInfo;
		this.lastFileId = lastFileId;
		this.callback = callback;
	}

	protected Boolean doInBackground(Void[] params) {
		return Boolean.valueOf(start());
	}

	protected void onPostExecute(Boolean result) {
		if (isCancelled()) {
			Log.d("GETFAVORITEINFOTASK", String.format(
					"onPostExecute, task is cancelled, srcId=[%s]", new Object[] {
							this.mCameraInfo.getSrcId() }));
			return;
		}
		this.callback.onCompleted(result.booleanValue());
	}

	protected void onProgressUpdate(List<VideoClipInfo>[] values) {
		this.callback.onReceivedData(values[0]);
	}

	/**
	 * Returns false when there is no callback, when a page comes back null or when a stop is
	 * requested. It returns true once a page reports bHasMore false.
	 */
	public boolean start() {
		Log.d("GETFAVORITEINFOTASK", String.format(
				"start: last=[%s], srcId=[%s]", new Object[] { this.lastFileId,
						this.mCameraInfo.getSrcId() }));
		if (this.callback == null) {
			Log.d("GETFAVORITEINFOTASK", "No callback to receive data");
			return false;
		}
		// Created once so that the paging cursor (szLastFileID) carries over between requests
		CoreCloudDef.CoreGetFileListParam fileListParam = new CoreCloudDef.CoreGetFileListParam();
		fileListParam.bHidden = false;
		fileListParam.szDeviveID = this.mCameraInfo.getSrcId();
		fileListParam.szExtra = "duration,thumbnail";
		fileListParam.dwFileType = 100;
		fileListParam.bOrderAscending = false;
		fileListParam.lPageSize = 500;
		fileListParam.bRecursion = true;
		fileListParam.szParentFileID = "0";
		fileListParam.https = true;
		// A null lastFileId leaves the cursor unset; otherwise paging resumes after that file.
		if (this.lastFileId != null)
			fileListParam.szLastFileID = this.lastFileId;
		CoreCloudDef.CoreFileListParam fileList = null;
		do {
			fileList = CoreCloudAPI.getInstance().getFileList(
					fileListParam, this.mCameraInfo.getRegion());
			// Checked right after the network call, so a stop requested while it was running
			// discards the page without publishing it.
			if ((!this.callback.isContinue()) || (isCancelled())) {
				Log.d("GETFAVORITEINFOTASK", "user cancelled");
				return false;
			}
			if (fileList == null) {
				Log.d("GETFAVORITEINFOTASK", "failed, return null");
				return false;
			}
			if ((fileList.pFileInfo != null)
					&& (fileList.pFileInfo.length > 0)) {
				ArrayList clipList = new ArrayList();
				CoreCloudDef.CoreFileInfo[] fileInfos = fileList.pFileInfo;
				int count = fileInfos.length;
				for (int j = 0; j < count; j++) {
					VideoClipInfo clipInfo = VideoClipInfo
							.parse(fileInfos[j]);
					// Files that VideoClipInfo.parse turns into null are dropped, so a page can
					// publish fewer clips than it received.
					if (clipInfo != null)
						clipList.add(clipInfo);
				}
				if ((!this.callback.isContinue()) || (isCancelled())) {
					Log.d("GETFAVORITEINFOTASK", "user cancelled");
					return false;
				}
				publishProgress(new List[] { clipList });
				// The cursor becomes the id of this page's last file; for example, a full
				// 500-entry page sets it to the id at index 499.
				fileListParam.szLastFileID = fileList.pFileInfo[(-1
						+ fileList.pFileInfo.length)].szFileID;
			}
		} while (fileList.bHasMore);
		return true;
	}

	public abstract interface GetSavedTimelineClipsCallback {
		public abstract boolean isContinue();

		public abstract void onCompleted(boolean result);

		public abstract void onReceivedData(List<VideoClipInfo> list);
	}
}
