/*
 * Unregisters one camera from the cloud through EsdClient.unregisterDevice and wraps the native
 * return code in a RemoveCameraResult. removeCamera can be called directly and returns its result
 * to the caller. When the task is executed instead, doInBackground runs removeCamera and
 * onPostExecute hands the result to the listener.
 */
package com.v2.clsdk.esd;

import android.text.TextUtils;

import com.v2.clsdk.ErrorDef;
import com.v2.clsdk.AsyncTask;
import com.v2.clsdk.Log;

public class RemoveCameraTask extends AsyncTask<Void, Integer, RemoveCameraResult> {
	private final String srcId;
	private final OnRemoveCameraListener callback;

	public interface OnRemoveCameraListener {
		void onResult(RemoveCameraResult removeCameraResult);
	}

	public RemoveCameraTask(String id, OnRemoveCameraListener callback) {
		this.srcId = id;
		this.callback = callback;
	}

	public RemoveCameraResult removeCamera() {
		Log.d("REMOVECAMERATASK", String.format("start, id=[%s]", this.srcId));
		// The code starts at -1 and stays there if the call throws, so callers see -1 rather than
		// an exception.
		RemoveCameraResult removeCameraResult =
				new RemoveCameraResult(-1, this.srcId);
		try {
			// A null or empty id skips the native call and reports ErrorDef.INVALID_PARAMS
			// instead.
			if (!TextUtils.isEmpty(this.srcId)) {
				int ret = EsdClient.getInstance().unregisterDevice(this.srcId);
				Log.d("REMOVECAMERATASK", String.format("end, ret=[%s], id=[%s]",
						Integer.valueOf(ret), this.srcId));
				removeCameraResult.setCode(ret);
			} else {
				Log.d("REMOVECAMERATASK", String.format("invalid srcId=[%s]", this.srcId));
				removeCameraResult.setCode(ErrorDef.INVALID_PARAMS);
			}
		} catch (Exception e) {
			Log.info("REMOVECAMERATASK", e, "RemoveCameraResult start error");
		}
		return removeCameraResult;
	}

	protected RemoveCameraResult removeCameraInBackground(Void... params) {
		return removeCamera();
	}

	protected void notifyResult(RemoveCameraResult result) {
		// Nothing is delivered when no listener was given or the task was cancelled.
		if (this.callback != null && !isCancelled()) {
			this.callback.onResult(result);
		}
	}

	@Override
	protected RemoveCameraResult doInBackground(Void... params) {
		return removeCameraInBackground(params);
	}

	@Override
	protected void onPostExecute(RemoveCameraResult result) {
		notifyResult(result);
	}
}
