/*
 * Asks a camera for its current pan/tilt position and wraps the outcome in a GetPtzPositionResult.
 * After the login and online checks, it sends a Request_Get / Subrequest_LensPanPreset message
 * with a 30000 timeout. The response code is always copied into the result, and the position is
 * filled in only when that code is 0.
 */
package com.v2.clsdk.ptz;

import com.v2.clsdk.ErrorDef;
import com.v2.clsdk.cloud.CloudManager;
import com.v2.clsdk.model.CameraInfo;
import com.v2.clsdk.p2p.P2pManager;
import com.v2.clsdk.xmpp.XmppLensPresetMessage;
import com.v2.clsdk.xmpp.XmppMessageManager;
import com.v2.clsdk.xmpp.XmppDef;
import com.v2.clsdk.xmpp.XmppGenericRequest;
import com.v2.clsdk.xmpp.XmppResponse;

class PtzPositionQuery {

    private final CameraInfo cameraInfo;

    public PtzPositionQuery(CameraInfo cameraInfo) {
        this.cameraInfo = cameraInfo;
    }

    public GetPtzPositionResult execute() {
        // Failure paths return early with only the code set, leaving the position unset.
        GetPtzPositionResult result = new GetPtzPositionResult();

        if (!CloudManager.getInstance().isLoggedIn()) {
            result.setCode(ErrorDef.NOT_LOGIN);
            return result;
        }

        // check camera is online
        final String srcId = cameraInfo.getSrcId();
        if (!P2pManager.isCameraOnline(srcId)) {
            result.setCode(ErrorDef.CAMERA_OFFLINE);
            return result;
        }

        // send message
        XmppGenericRequest request = new XmppGenericRequest(XmppDef.Request_Get, XmppDef.Subrequest_LensPanPreset);
        request.setTimeout(30000);

        XmppResponse response = XmppMessageManager.send(srcId, request);
        result.setCode(response.getResponse());
        if (response.getResponse() == 0) {
            // A code of 0 is taken to mean the response is an XmppLensPresetMessage, which holds
            // the position.
            result.setPtzPositionInfo(((XmppLensPresetMessage) response).getPosition());
        }

        return result;
    }
}
