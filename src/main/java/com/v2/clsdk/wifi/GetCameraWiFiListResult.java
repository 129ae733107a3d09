/*
 * Wraps a camera reply to a WiFi-list query: the status code always, and the WiFi list only when
 * that code is 0.
 */
package com.v2.clsdk.wifi;

import com.v2.clsdk.model.WifiAccountInfo;
import com.v2.clsdk.xmpp.XmppGenericResponse;
import com.v2.clsdk.xmpp.XmppResponse;

import java.util.List;

/**
 * Get camera wifi list's result.
 */
public class GetCameraWiFiListResult {
	
	private int mCode;
	private List<WifiAccountInfo> mWiFiList;
	
	private GetCameraWiFiListResult() {
		
	}
	
	/**
	 * Returns null for a null response. A code-0 reply that is not an XmppGenericResponse throws
	 * ClassCastException at the cast below.
	 */
	public static GetCameraWiFiListResult parse(XmppResponse response) {
		GetCameraWiFiListResult result = null;
		if (response != null) {
			result = new GetCameraWiFiListResult();
			result.mCode = response.getResponse();
			// 0 means success
			if (response.getResponse() == 0) {
				result.mWiFiList = ((XmppGenericResponse)response).getWiFiList();
			}
		}
		
		return result;
	}
	
	public int getCode() {
		return mCode;
	}

	public List<WifiAccountInfo> getWiFiList() {
		return mWiFiList;
	}

}
