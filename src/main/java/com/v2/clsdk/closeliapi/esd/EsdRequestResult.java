/*
 * Generic result holder: a payload of type T, an integer fail flag and a fail message, set and
 * read through plain accessors, with toString giving a one-line summary for logging.
 */
package com.v2.clsdk.closeliapi.esd;

import java.util.Locale;

public class EsdRequestResult<T> {
	private T data;
	private int failflag;
	private String failmsg;

	public EsdRequestResult() {
	}

	public T getData() {
		return this.data;
	}

	public int getFailflag() {
		return this.failflag;
	}

	public String getFailmsg() {
		return this.failmsg;
	}

	public void setData(T data) {
		this.data = data;
	}

	public void setFailflag(int failflag) {
		this.failflag = failflag;
	}

	public void setFailmsg(String failmsg) {
		this.failmsg = failmsg;
	}

	public String toString() {
		// String.valueOf prints a null payload as the text null instead of throwing, and the fixed
		// locale keeps the number format independent of the device default.
		return String.format(
				Locale.CHINA,
				"[failflag=%d, failmsg=%s, data=%s]",
				new Object[] { Integer.valueOf(this.failflag), this.failmsg,
						String.valueOf(this.data) });
	}
}
