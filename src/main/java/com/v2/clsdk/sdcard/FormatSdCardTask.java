/*
 * Asks the camera to format its storage. It sends one XMPP set request, with the storage-format
 * subrequest, to the camera's source id, and reports success when the response code is 0.
 */
package com.v2.clsdk.sdcard;

import com.v2.clsdk.Log;
import com.v2.clsdk.model.CameraInfo;
import com.v2.clsdk.xmpp.XmppMessageManager;
import com.v2.clsdk.xmpp.XmppDef;
import com.v2.clsdk.xmpp.XmppGenericRequest;

public class FormatSdCardTask {
	
	private CameraInfo cameraInfo;
	public FormatSdCardTask(CameraInfo cameraInfo) {
		this.cameraInfo=cameraInfo;
	}
	
	public boolean formatSdCard(){
		Log.d("FormatSDCardTask", "FormatSDCardTask srcID is "+cameraInfo.getSrcId());
		XmppGenericRequest xmppRequest = new XmppGenericRequest(XmppDef.Request_Set, XmppDef.Subrequest_StorageFormat);
		return XmppMessageManager.send(cameraInfo.getSrcId(), xmppRequest).getResponse() == 0;
	}

}
