/*
 * Asks a camera for the WiFi networks it sees by building a Get request for the WiFi-list
 * subrequest, sending it through XmppMessageManager and parsing the reply into a
 * GetCameraWiFiListResult.
 */
package com.v2.clsdk.wifi;

import com.v2.clsdk.Log;
import com.v2.clsdk.model.CameraInfo;
import com.v2.clsdk.xmpp.XmppDef;
import com.v2.clsdk.xmpp.XmppMessageManager;
import com.v2.clsdk.xmpp.XmppGenericRequest;
import com.v2.clsdk.xmpp.XmppResponse;

class GetCameraWiFiListTask {
	
	private CameraInfo cameraInfo;
	
	public GetCameraWiFiListTask(CameraInfo cameraInfo) {
		super();
		this.cameraInfo = cameraInfo;
	}

	public GetCameraWiFiListResult execute() {
		
		GetCameraWiFiListResult result = null;

		Log.d("GETCAMERAWIFILISTTASK", "get camera WiFi list start.");
		
		XmppGenericRequest request = new XmppGenericRequest(XmppDef.Request_Get, XmppDef.Subrequest_WifiList);
		
		// Blocks until SendXmppMessageTask returns, which may mean waiting out the request's
		// timeout.
		XmppResponse response = XmppMessageManager.send(cameraInfo.getSrcId(), request);
		result = GetCameraWiFiListResult.parse(response);
		
		Log.d("GETCAMERAWIFILISTTASK", String.format("get camera WiFi list end, result=[%s]", result.getCode()));
		
		return result;
	}
}
