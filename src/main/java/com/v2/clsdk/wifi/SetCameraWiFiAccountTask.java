/*
 * Pushes a WiFi account to a camera as a Set request on the WiFi-account subrequest and returns
 * the reply's status code, 0 on success.
 */
package com.v2.clsdk.wifi;

import com.v2.clsdk.Log;
import com.v2.clsdk.model.CameraInfo;
import com.v2.clsdk.model.WifiAccountInfo;
import com.v2.clsdk.xmpp.XmppDef;
import com.v2.clsdk.xmpp.XmppMessageManager;
import com.v2.clsdk.xmpp.XmppRequest;
import com.v2.clsdk.xmpp.XmppGenericRequest;
import com.v2.clsdk.xmpp.XmppResponse;

class SetCameraWiFiAccountTask {
	
	private CameraInfo cameraInfo;
	private WifiAccountInfo accountInfo;

	public SetCameraWiFiAccountTask(CameraInfo cameraInfo, WifiAccountInfo account) {
		super();
		this.cameraInfo = cameraInfo;
		this.accountInfo = account;
	}

	public int execute() {
		
		Log.d("SETCAMERAWIFIACCOUNTTASK", "set WiFi account start");
		
		XmppRequest request = new XmppGenericRequest(XmppDef.Request_Set, XmppDef.Subrequest_WifiAccountInfo, accountInfo);
		request.setResponseFlag(0);
		XmppResponse response = XmppMessageManager.send(cameraInfo.getSrcId(), request);
		
		Log.d("SETCAMERAWIFIACCOUNTTASK", String.format("set WiFi account end, result=[%s]", response.getResponse()));
		
		// Send failures and missing replies come back as codes in a non-null response, since
		// SendXmppMessageTask sets a result on every path it returns by.
		return response.getResponse();
	}
}
