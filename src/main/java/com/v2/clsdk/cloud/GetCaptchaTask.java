/*
 * Requests a check code for a phone number through CoreCloudAPI.getCheckCode, blocking the calling
 * thread.
 */
package com.v2.clsdk.cloud;

import com.arcsoft.coreapi.sdk.CoreCloudAPI;
import com.arcsoft.coreapi.sdk.CoreCloudDef;
import com.v2.clsdk.Log;

class GetCaptchaTask {
	private final String phone;
	private final int type;

	GetCaptchaTask(String phone, int type) {
		this.phone = phone;
		this.type = type;
	}

	public int execute() {
		CoreCloudDef.CoreSendParam sp = new CoreCloudDef.CoreSendParam();
		sp.szMobile = this.phone;
		sp.szType = this.type;

		Log.d("GETCAPTCHATASK", String.format("start, phone=[%s], type=[%s]",
				new Object[] { this.phone, Integer.valueOf(this.type) }));

		// The result code is only logged and returned; no failure value is handled here.
		int ret = CoreCloudAPI.getInstance().getCheckCode(sp);

		Log
				.d("GETCAPTCHATASK", String.format("end, result=[%s]",
						new Object[] { Integer.valueOf(ret) }));

		return ret;
	}
}
