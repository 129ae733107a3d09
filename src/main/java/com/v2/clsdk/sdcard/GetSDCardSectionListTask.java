/*
 * Lists a camera's recorded sections page by page in a background task, walking back from the end
 * of the requested time range. The constructor builds one timeline request holding device id, time
 * range, channel and page size. doInBackground picks a relay or P2P proxy, then loops: it sets the
 * llLastTime cursor, fetches a page, wraps and publishes it, and moves the cursor to the oldest
 * section it got. The callback gets each page through onProgressUpdate and decides through
 * isContinue whether paging goes on. onCompleted follows in onPostExecute only for a task that was
 * not cancelled.
 */
package com.v2.clsdk.sdcard;

import android.content.Context;

import com.arcsoft.fullrelayjni.TimelineDef;
import com.v2.clsdk.AsyncTask;
import com.v2.clsdk.Log;
import com.v2.clsdk.fullrelay.TcpBufferManager;
import com.v2.clsdk.model.CameraInfo;
import com.v2.clsdk.model.SDCardSectionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 异步获取sdCard片段列表，按照时间顺序由后向前逐页遍历sdCard片段
 * 
 * 
 */
public class GetSDCardSectionListTask extends
		AsyncTask<Void, List<SDCardSectionInfo>, Boolean> {

	private static final String TAG = "GetSDCardSectionListTask";

	/**
	 * 获取每页sdCard片段最大数量，设置为0则采用此默认值
	 */
	private static final int DEFAULT_PAGE_SIZE = 1000;

	/************************** 任务回调 *****************************/

	public interface GetSDCardSectionListCallback {
		/**
		 * 接收部分数据，可能接收到多次，无数据的情况需要考虑是否传递空数据
		 * 
		 * @param sdCardSectionInfos
		 */
		void onReceivedData(List<SDCardSectionInfo> sdCardSectionInfos);

		/**
		 * 是否继续请求数据
		 */
		boolean isContinue();

		void onCompleted(boolean result);
	}

	/************************** 任务变量 *****************************/

	// sdCard参数
	private CameraInfo cameraInfo;
	private Context context;
	// 回调
	private GetSDCardSectionListCallback mCallback;

	// 输入参数
	private TimelineDef.InTimeLineParam inTimeLineParam = null;

	// tcp连接
	private TcpBufferManager.ITcpBufferWrapper mBufWrapper;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param cameraInfo
	 * @param startTime
	 *            开始时间
	 * @param endTime
	 *            结束时间，逆序查询，返回较新的sdCard片段，则startTime在前，endTime在后
	 * @param pageSize
	 * @param ulChannelID
	 * @param callback
	 */
	public GetSDCardSectionListTask(Context context, CameraInfo cameraInfo,
			long startTime, long endTime, int pageSize, long ulChannelID,
			GetSDCardSectionListCallback callback) {
		super();
		this.context = context;
		this.cameraInfo = cameraInfo;
		this.mCallback = callback;

		inTimeLineParam = new TimelineDef.InTimeLineParam();
		inTimeLineParam.szDeviveID = cameraInfo.getSrcId();
		inTimeLineParam.llStartTime = startTime;
		inTimeLineParam.llEndTime = endTime;
		inTimeLineParam.ulChannelID = ulChannelID;

		// Page sizes of zero or below become 1000; a positive value such as 200 is used as given.
		if (pageSize > 0) {
			inTimeLineParam.llPageSize = pageSize;
		} else {
			inTimeLineParam.llPageSize = DEFAULT_PAGE_SIZE;
		}
	}

	private void logResult(TimelineDef.OutTimeLineParam outTimeLineParam) {
		if (outTimeLineParam != null) {

			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("GetTimelineSectionResult: ");
			stringBuilder.append(String.format(
					"DeviceId=[%s], Start=[%s], End=[%s], Size=[%s], More=[%s]; ",
					outTimeLineParam.szDeviveID, outTimeLineParam.llStartTime,
					outTimeLineParam.llEndTime, outTimeLineParam.llPageSize,
					outTimeLineParam.bHasMore));
			if (outTimeLineParam.sectionInfo != null) {
				stringBuilder.append(String.format("SectionInfoSize=[%s]; ",
						outTimeLineParam.sectionInfo.length));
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
		// The relay flag of the camera picks the transport: TCP relay proxy when allowed,
		// otherwise the P2P proxy.
		if (cameraInfo.allowFullRelay()) {
			Log.d(TAG, "from relay");
			mBufWrapper = TcpBufferManager.getTcpProxy(context, cameraInfo);
		} else {
			Log.d(TAG, "from p2p");
			mBufWrapper = TcpBufferManager.getP2pProxy(context, cameraInfo,
					false);
		}

		TimelineDef.InTimeLineParam inParam = inTimeLineParam;
		// Paging starts at the range end, so the first page returns the latest sections; an
		// endTime of 9000 gives llLastTime 9000 on the first call.
		long lastSectionId = inTimeLineParam.llEndTime;
		while (true) {

			if (isCancelled()) {
				break;
			}

			Log.d(TAG, String.format("LastSectionId=[%s]", lastSectionId));
			inParam.llLastTime = lastSectionId;
			TimelineDef.OutTimeLineParam outTimeLineParam = new TimelineDef.OutTimeLineParam();
			int result = mBufWrapper.getTimeLineSectionList(inParam,
					outTimeLineParam);

			// A second cancellation check after the request returns keeps a late page from being
			// published.
			if (isCancelled()) {
				break;
			}
			if (result == 0) {
				List<SDCardSectionInfo> list = new ArrayList<>();
				// A null section array counts as zero, so an empty list is published for that
				// page.
				int count = ((null == outTimeLineParam.sectionInfo) ? 0
						: outTimeLineParam.sectionInfo.length);
				for (int i = 0; i < count; i++) {
					// Each section carries the request's channel and the download server that came
					// back with this page.
					list.add(new SDCardSectionInfo(
							outTimeLineParam.sectionInfo[i],
							inParam.ulChannelID,
							outTimeLineParam.szDownloadServer));
				}
				// 推送数据到主线程
				publishProgress(list);
				// 打印日志
				logResult(outTimeLineParam);
				// Paging goes on only if the device reports more and the callback's isContinue,
				// polled from doInBackground, agrees.
				if (outTimeLineParam.bHasMore && mCallback.isContinue()) {
					if (null != outTimeLineParam.sectionInfo) {
						// The start time of the page's last section becomes the next cursor: a
						// last section starting at 7300 means the next call uses llLastTime 7300.
						lastSectionId = outTimeLineParam.sectionInfo[outTimeLineParam.sectionInfo.length - 1].llStartTime;
					} else {
						mBufWrapper.close(false);
						return true;
					}
				} else {
					// The device has no more sections or the callback stopped paging; the
					// connection is closed and the task reports true.
					mBufWrapper.close(false);
					return true;
				}
			} else {
				// A failed request (non-zero result) breaks out and leads to a false result.
				break;
			}
		}
		// Closes the connection on the cancellation and failure paths before returning false.
		mBufWrapper.close(false);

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
	protected void onProgressUpdate(List<SDCardSectionInfo>... values) {
		// Each publishProgress call passes a single page, so only the first argument is used.
		mCallback.onReceivedData(values[0]);
	}
}
