/*
 * Sends a camera Request_Set / Subrequest_LensPan with the value 0, the subrequest PtzMoveCommand
 * uses with a direction. It returns NOT_LOGIN or CAMERA_OFFLINE without sending when there is no
 * login or the camera is offline. Otherwise it returns the camera's response code.
 */
package com.v2.clsdk.ptz;

import com.v2.clsdk.ErrorDef;
import com.v2.clsdk.cloud.CloudManager;
import com.v2.clsdk.model.CameraInfo;
import com.v2.clsdk.p2p.P2pManager;
import com.v2.clsdk.xmpp.XmppMessageManager;
import com.v2.clsdk.xmpp.XmppDef;
import com.v2.clsdk.xmpp.XmppGenericRequest;
import com.v2.clsdk.xmpp.XmppResponse;

class PtzStopCommand {

    private final CameraInfo cameraInfo;

    public PtzStopCommand(CameraInfo cameraInfo) {
        this.cameraInfo = cameraInfo;
    }

    public int execute() {
        if (!CloudManager.getInstance().isLoggedIn())
            return ErrorDef.NOT_LOGIN;

        // check camera is online
        final String srcId = cameraInfo.getSrcId();
        if (!P2pManager.isCameraOnline(srcId))
            return ErrorDef.CAMERA_OFFLINE;

        // send message
        XmppGenericRequest request = new XmppGenericRequest(XmppDef.Request_Set, XmppDef.Subrequest_LensPan, 0);
        request.setTimeout(0);

        XmppResponse response = XmppMessageManager.send(srcId, request);
        return response.getResponse();
    }
}
