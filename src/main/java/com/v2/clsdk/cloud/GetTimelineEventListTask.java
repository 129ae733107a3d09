/*
 * Pages through a camera's timeline events on a background thread and streams each page to a
 * callback. The constructor fills one InTimeLineParam that the loop reuses, changing only
 * llLastTime for each request, starting from the end time. Each page is wrapped as
 * TimelineEventInfo objects carrying the channel and the download server and is then published.
 * The next cursor is the last event's start time. The callback's isContinue can end paging, and
 * cancellation drops the callback so that onPostExecute reports nothing.
 */
package com.v2.clsdk.cloud;

import com.arcsoft.coreapi.sdk.LecamCloudAPI;
import com.arcsoft.coreapi.sdk.LecamCloudDef;
import com.v2.clsdk.AsyncTask;
import com.v2.clsdk.Log;
import com.v2.clsdk.model.CameraInfo;
import com.v2.clsdk.model.TimelineEventInfo;

import java.util.ArrayList;
import java.util.List;

public class GetTimelineEventListTask
		extends AsyncTask<Void, List<TimelineEventInfo>, Boolean> {
	/**
	 * Used when the caller passes a page size of zero or less.
	 */
	private static final int DEFAULT_PAGE_SIZE = 1000;
	private static final String TAG = "GETTIMELINEEVENTLISTTASK";
	private CameraInfo cameraInfo;
	private GetTimelineEventListCallback mCallback;
	private LecamCloudDef.InTimeLineParam inTimeLineParam = null;

	public GetTimelineEventListTask(CameraInfo camera, long startTime,
			long endTime, int pageSize, long ulChannelID, String shareId,
			GetTimelineEventListCallback callback) {
		this.cameraInfo = camera;
		this.mCallback = callback;
		this.inTimeLineParam = new LecamCloudDef.InTimeLineParam();
		// For example, pageSize 0 or -5 becomes 1000, while 200 stays 200.
		if (pageSize > 0) {
			this.inTimeLineParam.llPageSize = pageSize;
		} else {
			this.inTimeLineParam.llPageSize = DEFAULT_PAGE_SIZE;
		}
		this.inTimeLineParam.szDeviveID = this.cameraInfo.getSrcId();
		this.inTimeLineParam.llStartTime = startTime;
		this.inTimeLineParam.llEndTime = endTime;
		this.inTimeLineParam.ulChannelID = ulChannelID;
		this.inTimeLineParam.https = true;
		this.inTimeLineParam.szShareId = shareId;
	}

	private void logResult(LecamCloudDef.OutTimeLineParam outParam) {
		if (outParam != null) {
			StringBuilder sb = new StringBuilder();

			sb.append("GetTimelineEventResult: ");
			sb.append(String.format(
					"DeviceId=[%s], Start=[%s], End=[%s], Size=[%s], More=[%s]; ",
					new Object[] { outParam.szDeviveID,
							Long.valueOf(outParam.llStartTime),
							Long.valueOf(outParam.llEndTime),
							Long.valueOf(outParam.llPageSize),
							Boolean.valueOf(outParam.bHasMore) }));

			if (outParam.eventInfo != null) {
				sb.append(String.format(
						"EventInfoSize=[%s]; ",
						new Object[] { Integer.valueOf(outParam.eventInfo.length) }));
			}

			Log.d("GETTIMELINEEVENTLISTTASK", sb.toString());
		}
	}

	/**
	 * Returns true when paging ends normally: the server has no more pages, isContinue says stop,
	 * or a page with more pending comes back empty. Returns false when there is no callback, when
	 * the task is cancelled or when the server returns a non-zero code.
	 */
	protected Boolean doInBackground(Void... params) {
		Log.d("GETTIMELINEEVENTLISTTASK", String.format(
				"doInBackground start, srcId=[%s]",
				new Object[] { this.cameraInfo.getSrcId() }));

		if (this.mCallback == null) {
			Log.d("GETTIMELINEEVENTLISTTASK", "No callback to receive data.");
			return false;
		}

		LecamCloudDef.InTimeLineParam inParam = this.inTimeLineParam;

		// The first request uses the end time itself as its cursor.
		long lastEventId = inParam.llEndTime;
		while (true) {
			if (isCancelled()) {
				break;
			}

			Log.d("GETTIMELINEEVENTLISTTASK", String.format(
					"LastEventId=[%s]", new Object[] { lastEventId }));

			inParam.llLastTime = lastEventId;
			LecamCloudDef.OutTimeLineParam outParam = new LecamCloudDef.OutTimeLineParam();

			int nRet = LecamCloudAPI.getInstance().getTimelineEventListV1(
					inParam, outParam, this.cameraInfo.getRegion());
			Log.d(TAG, "result : " + nRet);

			// A cancel during the network call is checked before publishing, so that page is
			// discarded.
			if (isCancelled()) {
				break;
			}

			// Any non-zero code stops paging with false; pages already published stay delivered.
			if (nRet != 0) {
				break;
			}

			List<TimelineEventInfo> eventList = new ArrayList<TimelineEventInfo>();
			// A null eventInfo counts as an empty page, which is still published as an empty list.
			int eventCount = outParam.eventInfo == null ? 0
					: outParam.eventInfo.length;
			for (int i = 0; i < eventCount; i++) {
				eventList.add(new TimelineEventInfo(outParam.eventInfo[i],
						inParam.ulChannelID, outParam.szDownloadServer));
			}

			publishProgress(new List[] { eventList });
			logResult(outParam);

			if (outParam.bHasMore && mCallback.isContinue()) {
				// An empty page has no last event to move the cursor to, so paging ends here as a
				// success.
				if (eventCount == 0) {
					return true;
				}
				// For example, if the page's last event starts at 1700, the next request sends
				// llLastTime 1700.
				lastEventId = outParam.eventInfo[outParam.eventInfo.length - 1].llStartTime;
			} else {
				return true;
			}
		}

		Log.d("GETTIMELINEEVENTLISTTASK", String.format(
				"doInBackground end, srcId=[%s]",
				new Object[] { this.cameraInfo.getSrcId() }));

		return false;

	}

	/**
	 * Drops the callback reference so nothing is delivered to it after cancellation.
	 */
	protected void onCancelled() {
		Log.d("GETTIMELINEEVENTLISTTASK", String.format(
				"onCancelled, srcId=[%s]",
				new Object[] { this.cameraInfo.getSrcId() }));

		this.mCallback = null;
	}

	protected void onPostExecute(Boolean result) {

		Log.d("GETTIMELINEEVENTLISTTASK", String.format(
				"onPostExecute, srcId=[%s]",
				new Object[] { this.cameraInfo.getSrcId() }));

		if (isCancelled()) {
			Log.d("GETTIMELINEEVENTLISTTASK", String.format(
					"onPostExecute, task is cancelled, srcId=[%s]",
					new Object[] { this.cameraInfo.getSrcId() }));
		} else {
			if (this.mCallback != null) {
				this.mCallback.onCompleted(result.booleanValue());
			}
		}

	}

	protected void onPreExecute() {
		Log.d("GETTIMELINEEVENTLISTTASK", String.format(
				"onPreExecute, srcId=[%s]",
				new Object[] { this.cameraInfo.getSrcId() }));
	}

	/**
	 * Called once for each publishProgress and forwards the single list passed to it.
	 */
	protected void onProgressUpdate(List<TimelineEventInfo>[] values) {
		this.mCallback.onReceivedData(values[0]);
	}

	public static abstract interface GetTimelineEventListCallback {
		public abstract boolean isContinue();

		public abstract void onCompleted(boolean result);

		public abstract void onReceivedData(List<TimelineEventInfo> list);
	}
}
