/*
 * Pages through a camera's recorded timeline sections on a background thread and streams each page
 * to a callback. One InTimeLineParam is built in the constructor and reused, and only llLastTime
 * changes between requests, starting at the end time. Each returned section becomes a
 * TimelineSectionInfo tagged with the request channel and the page's download server, and the page
 * is published. The last section's start time then becomes the next cursor. isContinue and
 * cancellation can both end the loop, and cancellation also clears the callback.
 */
package com.v2.clsdk.cloud;

import com.arcsoft.coreapi.sdk.LecamCloudAPI;
import com.arcsoft.coreapi.sdk.LecamCloudDef;
import com.v2.clsdk.AsyncTask;
import com.v2.clsdk.Log;
import com.v2.clsdk.model.CameraInfo;
import com.v2.clsdk.model.TimelineSectionInfo;

import java.util.ArrayList;
import java.util.List;

public class GetTimelineSectionListTask
		extends AsyncTask<Void, List<TimelineSectionInfo>, Boolean> {
	/**
	 * Fallback page size for non-positive pageSize values; the constructor writes the same value
	 * as a literal.
	 */
	private static final int DEFAULT_PAGE_SIZE = 1000;
	private static final String TAG = "GETTIMELINESECTIONLISTTASK";
	private CameraInfo cameraInfo;
	private GetTimelineSectionListCallback mCallback;
	private LecamCloudDef.InTimeLineParam inTimeLineParam = null;

	public GetTimelineSectionListTask(CameraInfo camera, long startTime,
			long endTime, int pageSize, long ulChannelID, String shareId,
			GetTimelineSectionListCallback callback) {
		this.cameraInfo = camera;
		this.mCallback = callback;

		this.inTimeLineParam = new LecamCloudDef.InTimeLineParam();
		this.inTimeLineParam.szDeviveID = this.cameraInfo.getSrcId();
		this.inTimeLineParam.llStartTime = startTime;
		this.inTimeLineParam.llEndTime = endTime;
		this.inTimeLineParam.ulChannelID = ulChannelID;
		this.inTimeLineParam.https = true;
		this.inTimeLineParam.szShareId = shareId;
		// For example, a pageSize of -1 becomes 1000, while 50 stays 50.
		if (pageSize > 0) {
			this.inTimeLineParam.llPageSize = pageSize;
		} else {
			this.inTimeLineParam.llPageSize = 1000;
		}

		
	}

	private void logResult(LecamCloudDef.OutTimeLineParam outParam) {
		if (outParam != null) {
			StringBuilder sb = new StringBuilder();

			sb.append("GetTimelineSectionResult: ");
			sb.append(String.format(

					"DeviceId=[%s], Start=[%s], End=[%s], Size=[%s], More=[%s]; ",

					new Object[] { outParam.szDeviveID,
							Long.valueOf(outParam.llStartTime),
							Long.valueOf(outParam.llEndTime),
							Long.valueOf(outParam.llPageSize),
							Boolean.valueOf(outParam.bHasMore) }));

			if (outParam.sectionInfo != null) {
				sb.append(String.format(
						"SectionInfoSize=[%s]; ",

						new Object[] { Integer.valueOf(outParam.sectionInfo.length) }));
			}

			Log.d("GETTIMELINESECTIONLISTTASK", sb.toString());
		}
	}

	/**
	 * Returns true once there are no more pages, isContinue says stop, or a page with more pending
	 * is empty. Returns false when there is no callback, on cancellation or on a non-zero result
	 * code.
	 */
	protected Boolean doInBackground(Void... params) {
		Log.d("GETTIMELINESECTIONLISTTASK", String.format(
				"doInBackground start, srcId=[%s]",
				new Object[] { this.cameraInfo.getSrcId() }));

		if (this.mCallback == null) {
			Log.d("GETTIMELINESECTIONLISTTASK",
					"No callback to receive data.");
			return false;
		}

		LecamCloudDef.InTimeLineParam inParam = this.inTimeLineParam;

		// The first request uses the end time itself as its cursor.
		long lastSectionId = inParam.llEndTime;
		while (true) {
			if (isCancelled()) {
				break;
			}

			Log.d("GETTIMELINESECTIONLISTTASK", String.format(
					"LastSectionId=[%s]", new Object[] { lastSectionId }));

			inParam.llLastTime = lastSectionId;

			LecamCloudDef.OutTimeLineParam outParam = new LecamCloudDef.OutTimeLineParam();

			int nRet = LecamCloudAPI.getInstance().getTimeLineSectionList(
					inParam, outParam, this.cameraInfo.getRegion());

			// Checked after the blocking call, so a cancel issued during it discards this page.
			if (isCancelled()) {
				break;
			}

			// A non-zero code stops paging and yields false; earlier pages have already been
			// delivered.
			if (nRet != 0) {
				break;
			}

			List<TimelineSectionInfo> sectionList = new ArrayList<TimelineSectionInfo>();
			// A null sectionInfo is treated as zero sections, and an empty list is still
			// published.
			int sectionCount = outParam.sectionInfo == null ? 0
					: outParam.sectionInfo.length;
			for (int j = 0; j < sectionCount; j++) {
				TimelineSectionInfo section = new TimelineSectionInfo(
						outParam.sectionInfo[j], inParam.ulChannelID,
						outParam.szDownloadServer);
				sectionList.add(section);
			}

			
			publishProgress(new List[] { sectionList });
			logResult(outParam);

			if (outParam.bHasMore && mCallback.isContinue()) {
				// With no sections there is no start time to use as the next cursor, so the loop
				// ends as a success.
				if (sectionCount == 0) {
					return true;
				}

				// For example, if the last section starts at 5000, the next request sends
				// llLastTime 5000.
				lastSectionId = outParam.sectionInfo[outParam.sectionInfo.length - 1].llStartTime;
			} else {
				return true;
			}
		}

		Log.d("GETTIMELINESECTIONLISTTASK", String.format(
				"doInBackground end, srcId=[%s]",
				new Object[] { this.cameraInfo.getSrcId() }));

		return false;

	}

	/**
	 * Clears the callback so that later stages have nothing to deliver to.
	 */
	protected void onCancelled() {
		Log.d("GETTIMELINESECTIONLISTTASK", String.format(
				"onCancelled, srcId=[%s]",
				new Object[] { this.cameraInfo.getSrcId() }));

		this.mCallback = null;
	}

	/**
	 * onCompleted runs only when the task was not cancelled and a callback is still set.
	 */
	protected void onPostExecute(Boolean result) {

		Log.d("GETTIMELINESECTIONLISTTASK", String.format(
				"onPostExecute, srcId=[%s]",
				new Object[] { this.cameraInfo.getSrcId() }));

		if (isCancelled()) {
			Log.d("GETTIMELINESECTIONLISTTASK", String.format(
					"onPostExecute, task is cancelled, srcId=[%s]",
					new Object[] { this.cameraInfo.getSrcId() }));
		} else {
			if (this.mCallback != null) {
				this.mCallback.onCompleted(result.booleanValue());
			}
		}

	}

	protected void onPreExecute() {
		Log.d("GETTIMELINESECTIONLISTTASK", String.format(
				"onPreExecute, srcId=[%s]",
				new Object[] { this.cameraInfo.getSrcId() }));
	}

	/**
	 * Forwards the one list passed to each publishProgress call.
	 */
	protected void onProgressUpdate(List<TimelineSectionInfo>[] values) {
		this.mCallback.onReceivedData(values[0]);
	}

	public static abstract interface GetTimelineSectionListCallback {
		public abstract boolean isContinue();

		public abstract void onCompleted(boolean result);

		public abstract void onReceivedData(
				List<TimelineSectionInfo> list);
	}
}
