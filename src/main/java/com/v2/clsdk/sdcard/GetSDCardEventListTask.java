/*
 * Fetches a camera's timeline events page by page in a background task, moving backward from the
 * end of the time range. The constructor packs device id, time range, channel and page size into
 * one request parameter. doInBackground opens a relay or P2P proxy, requests pages while moving
 * the llLastTime cursor back, and publishes each page to onProgressUpdate, which hands it to the
 * callback. The loop stops when the device reports no more data, when isContinue returns false,
 * when a request fails, or on cancellation. onPostExecute then reports the result unless the task
 * was cancelled.
 */
package com.v2.clsdk.sdcard;

import android.content.Context;

import com.arcsoft.fullrelayjni.TimelineDef;
import com.v2.clsdk.AsyncTask;
import com.v2.clsdk.Log;
import com.v2.clsdk.fullrelay.TcpBufferManager;
import com.v2.clsdk.model.CameraInfo;
import com.v2.clsdk.model.SDCardEventInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 异步获取时间轴事件列表，由后向前逐页遍历事件
 * 
 * 
 */
public class GetSDCardEventListTask extends
		AsyncTask<Void, List<SDCardEventInfo>, Boolean> {

	private static final String TAG = "GetSDCardEventListTask";

	/**
	 * 获取每页最多事件数量，设置为0则采用默认值
	 */
	private static final int DEFAULT_PAGE_SIZE = 1000;

	/************************ 回调接口定义，异步回调数据，逐页返回 *****************************/
	public interface GetSDCardEventListCallback {
		/**
		 * 接收部分数据，可能接收到多次，无数据根据实际情况考虑是否不传递空数据
		 * 
		 * @param sdCardEventInfos
		 */
		void onReceivedData(List<SDCardEventInfo> sdCardEventInfos);

		/**
		 * 是否继续请求数据
		 */
		boolean isContinue();

		void onCompleted(boolean result);
	}

	/********************************** 成员变量 ************************************/

	private CameraInfo cameraInfo;
	private Context context;
	/**
	 * onCancelled clears this, so onPostExecute skips onCompleted after a cancellation;
	 * doInBackground returns false at once if it is null at start.
	 */
	private GetSDCardEventListCallback mCallback;

	/**
	 * Built once in the constructor and reused for every page request; only llLastTime changes
	 * between requests.
	 */
	private TimelineDef.InTimeLineParam inTimeLineParam = null;

	private TcpBufferManager.ITcpBufferWrapper mBufWrapper;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param cameraInfo
	 * @param startTime
	 *            开始时间
	 * @param endTime
	 *            结束时间，逆序查询，返回较新的事件，则startTime在前，endTime在后
	 * @param pageSize
	 * @param ulChannelID
	 * @param callback
	 */
	public GetSDCardEventListTask(Context context, CameraInfo cameraInfo,
			long startTime, long endTime, int pageSize, long ulChannelID,
			GetSDCardEventListCallback callback) {
		super();
		this.context = context;
		this.cameraInfo = cameraInfo;
		this.mCallback = callback;

		inTimeLineParam = new TimelineDef.InTimeLineParam();
		// A page size that is not positive falls back to the default: pageSize 0 or -5 gives 1000,
		// while pageSize 50 stays 50.
		if (pageSize > 0) {
			inTimeLineParam.llPageSize = pageSize;
		} else {
			inTimeLineParam.llPageSize = DEFAULT_PAGE_SIZE;
		}
		inTimeLineParam.szDeviveID = cameraInfo.getSrcId();
		inTimeLineParam.llStartTime = startTime;
		inTimeLineParam.llEndTime = endTime;
		inTimeLineParam.ulChannelID = ulChannelID;
	}

	private void logResult(TimelineDef.OutTimeLineParam outTimeLineParam) {
		if (outTimeLineParam != null) {

			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("GetTimelineEventResult: ");
			stringBuilder.append(String.format(
					"DeviceId=[%s], Start=[%s], End=[%s], Size=[%s], More=[%s]; ",
					outTimeLineParam.szDeviveID, outTimeLineParam.llStartTime,
					outTimeLineParam.llEndTime, outTimeLineParam.llPageSize,
					outTimeLineParam.bHasMore));
			if (outTimeLineParam.eventInfo != null) {
				stringBuilder.append(String.format("EventInfoSize=[%s]; ",
						outTimeLineParam.eventInfo.length));
			}
			Log.d(TAG, stringBuilder.toString());
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		Log.d(TAG,
				String.format("doInBackground start, srcId=[%s]",
						cameraInfo.getSrcId()));
		if (null == mCallback) {
			Log.d(TAG, "No callback to receive data.");
			return false;
		}
		// Cameras that allow full relay use the TCP relay proxy; all others use the P2P proxy.
		if (cameraInfo.allowFullRelay()) {
			mBufWrapper = TcpBufferManager.getTcpProxy(context, cameraInfo);
		} else {
			mBufWrapper = TcpBufferManager.getP2pProxy(context, cameraInfo,
					false);
		}

		TimelineDef.InTimeLineParam inParam = inTimeLineParam;
		// The cursor starts at the range end, so the first page holds the newest events; with
		// endTime 5000 the first request carries llLastTime 5000.
		long lastEventId = inTimeLineParam.llEndTime;
		while (true) {

			if (isCancelled()) {
				break;
			}

			Log.d(TAG, String.format("LastEventId=[%s]", lastEventId));
			inParam.llLastTime = lastEventId;
			TimelineDef.OutTimeLineParam outTimeLineParam = new TimelineDef.OutTimeLineParam();
			int result = mBufWrapper.getTimelineEventList(inParam,
					outTimeLineParam);

			Log.d(TAG, "result : " + result);
			// Checked again after the blocking request, so a page that arrives after cancellation
			// is dropped, not published.
			if (isCancelled()) {
				break;
			}
			if (result == 0) {
				// Each raw event is wrapped with the request's channel and this page's download
				// server; a null event array gives an empty list, which is still published.
				List<SDCardEventInfo> list = new ArrayList<SDCardEventInfo>();
				int count = ((null == outTimeLineParam.eventInfo) ? 0
						: outTimeLineParam.eventInfo.length);
				for (int i = 0; i < count; i++) {
					list.add(new SDCardEventInfo(outTimeLineParam.eventInfo[i],
							inParam.ulChannelID,
							outTimeLineParam.szDownloadServer));
				}
				// 推送数据到主线程
				publishProgress(list);
				// 打印日志
				logResult(outTimeLineParam);
				if (outTimeLineParam.bHasMore && mCallback.isContinue()) {
					if (null != outTimeLineParam.eventInfo) {
						// The next cursor is the start time of the page's last event: if that is
						// 4200, the next request goes out with llLastTime 4200.
						lastEventId = outTimeLineParam.eventInfo[outTimeLineParam.eventInfo.length - 1].llStartTime;
					} else {
						mBufWrapper.close(false);
						return true;
					}
				} else {
					// Normal finish: the connection is closed and true is returned, because either
					// the device has no more data or the callback declined more.
					mBufWrapper.close(false);
					return true;
				}
			} else {
				// A non-zero result ends paging, and the task returns false.
				break;
			}
		}
		// Reached only after cancellation or a failed request; both close the connection and
		// return false.
		if (null != mBufWrapper) {// 关闭连接
			mBufWrapper.close(false);
		}
		Log.d(TAG,
				String.format("doInBackground end, srcId=[%s]",
						cameraInfo.getSrcId()));
		return false;
	}

	@Override
	protected void onCancelled() {
		Log.d(TAG,
				String.format("onCancelled, srcId=[%s]", cameraInfo.getSrcId()));
		mCallback = null;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		Log.d(TAG,
				String.format("onPostExecute, srcId=[%s]",
						cameraInfo.getSrcId()));
		if (isCancelled()) {
			Log.d(TAG, String.format(
					"onPostExecute, task is cancelled, srcId=[%s]",
					cameraInfo.getSrcId()));
		} else if (null != mCallback) {
			mCallback.onCompleted(result);
		}
	}

	@Override
	protected void onPreExecute() {
		Log.d(TAG,
				String.format("onPreExecute, srcId=[%s]",
						cameraInfo.getSrcId()));
	}

	@Override
	protected void onProgressUpdate(List<SDCardEventInfo>... values) {
		// Only the first list is read, since doInBackground publishes one page per publishProgress
		// call.
		mCallback.onReceivedData(values[0]);
	}
}
