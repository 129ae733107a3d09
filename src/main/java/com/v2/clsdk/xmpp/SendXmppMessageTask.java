/*
 * Sends one request to a camera and blocks until a matching reply arrives, the request's timeout
 * passes or the send fails. execute picks websocket or P2P from the global switch and the camera's
 * flags, and registers a listener with P2pManager for the call. It then waits on the request
 * object, while handleMessage, run from that listener, stores a matching reply in result and wakes
 * the waiter. The request is the lock shared by both threads, and result is the value handed
 * between them. result is never cleared, so an instance serves a single send.
 */
package com.v2.clsdk.xmpp;

import android.text.TextUtils;

import com.arcsoft.p2p.P2PWrapper;
import com.v2.clsdk.Log;
import com.v2.clsdk.esd.EsdClient;
import com.v2.clsdk.fullrelay.WebsocketManager;
import com.v2.clsdk.model.CameraInfo;
import com.v2.clsdk.model.DownloadProgressInfo;
import com.v2.clsdk.p2p.OnCameraMessageListener;
import com.v2.clsdk.p2p.OnCameraMessageListener.MessageType;
import com.v2.clsdk.p2p.P2pManager;

public class SendXmppMessageTask {
    private String srcId;
    private XmppRequest request;
    /**
     * Null means no reply yet. handleMessage sets it under the request lock, and execute sets it
     * for failures and timeouts.
     */
    private XmppResponse result;

    final OnCameraMessageListener listener = new OnCameraMessageListener() {
        @Override
        public void onCameraMessage(MessageType type, Object obj) {
            handleMessage(type, obj);
        }

        @Override
        public void onCameraOffline(String srcId) {

        }

        @Override
        public void onCameraOnline(String srcId) {

        }
    };

    public SendXmppMessageTask(String srcId, XmppRequest request) {
        super();
        this.srcId = srcId;
        this.request = request;
    }

    /**
     * A Setting message is the reply only if both its request and responseRequest codes equal this
     * request's. Any update message is accepted without a camera check. Download progress must
     * carry this srcId and is turned into a success response holding the request's own message.
     */
    private void handleMessage(MessageType type, Object obj) {
        if (type == MessageType.Setting) {
            if (obj != null && obj instanceof XmppResponse) {
                XmppResponse r = (XmppResponse) obj;

                if (request.getResponseRequest() == r.getResponseRequest()
                        && request.getRequest() == r.getRequest()) {

                    synchronized (request) {
                        result = r;
                        request.notifyAll();
                    }
                }
            }
        } else if (type == MessageType.UpdatingCamera) {
            if (XmppUpdateMessage.class.isInstance(obj)) {
                synchronized (request) {
                    result = (XmppUpdateMessage) obj;
                    request.notifyAll();
                }
            }
        } else if (type == MessageType.DownloadProgress) {
            if (DownloadProgressInfo.class.isInstance(obj)) {
                DownloadProgressInfo info = (DownloadProgressInfo) obj;
                if (srcId.equalsIgnoreCase(info.getSrcId())) {
                    synchronized (request) {
                        result = new XmppResultResponse(0, request.getMessage());
                        request.notifyAll();
                    }
                }
            }
        }
    }


    public XmppResponse execute() {
        Log.d("SENDXMPPMESSAGETASK", String.format("Send xmpp message task start: srcId=[%s]", srcId));

        int errorCode = -1;
        // fullSrcId matters only for P2P; an empty one blocks the send only when websocket is off
        // both globally and for the camera.
        String fullSrcId = P2pManager.getFullSrcId(srcId);
        P2PWrapper p2pWrapper = P2pManager.getInstance().getP2pWrapper();
        String message = request.getMessage();
        // The camera must be known to EsdClient, since cameraInfo is dereferenced below without a
        // check.
        CameraInfo cameraInfo = EsdClient.getInstance().getCameraInfo(srcId);

        if (!XmppMessageManager.webSocketEnabled && !cameraInfo.isSupportWebsocket() && (p2pWrapper == null || TextUtils.isEmpty(fullSrcId))) {
            Log.d("SENDXMPPMESSAGETASK",
                    String.format("Send xmpp message invalid args: wrapper=[%s], srcId=[%s]", p2pWrapper, fullSrcId));
            // invalid arguments
            result = new XmppResultResponse(-1879048193, message);
        } else {
            // Registered before sending; otherwise a quick reply could be dispatched before anyone
            // listens, and the wait would run to its timeout.
            P2pManager.getInstance().addMessageListener(listener);

            Log.d("SENDXMPPMESSAGETASK", String.format("Send xmpp message start: srcId=[%s], msg=[%s]", fullSrcId, message));
            // P2P is used only when websocket is off globally and unsupported by the camera. Even
            // then, a camera created just now tries websocket first and falls back to P2P on a
            // non-zero code.
            if (!XmppMessageManager.webSocketEnabled && !cameraInfo.isSupportWebsocket()) {
                if (!cameraInfo.isSupportWebsocket()) {
                    if (cameraInfo.isCreatedJustNow()) {
                        Log.d("SENDXMPPMESSAGETASK", String.format("Camera is created just now: srcId=[%s], msg=[%s]", fullSrcId, message));
                        errorCode = WebsocketManager.getInstance().sendRequest(srcId, request);
                        Log.d("SENDXMPPMESSAGETASK", String.format("Camera is created just now, send xmpp message via WebSocket result = [%s], srcId=[%s]", errorCode, fullSrcId));
                        if(errorCode != 0) {

                            errorCode = p2pWrapper.SendMessage(fullSrcId, message, 30000, true, false);
                            Log.d("SENDXMPPMESSAGETASK", String.format("Camera is created just now, send xmpp message via P2PWrapper result = [%s], srcId=[%s]", errorCode, fullSrcId));
                        }
                    } else {

                        errorCode = p2pWrapper.SendMessage(fullSrcId, message, 30000, true, false);
                        Log.d("SENDXMPPMESSAGETASK", String.format("Send xmpp message via P2PWrapper, result = [%s], supportWebsocket:[%s]", errorCode, cameraInfo.isSupportWebsocket()));
                    }
                }
            } else {
                errorCode = WebsocketManager.getInstance().sendRequest(srcId, request);

                Log.d("SENDXMPPMESSAGETASK", String.format("Send xmpp message via Websocket, result = [%s], supportWebsocket:[%s]", errorCode, cameraInfo.isSupportWebsocket()));
            }

            Log.d("SENDXMPPMESSAGETASK", String.format("Send xmpp message: srcId=[%s], result=[%s]", srcId, errorCode));
            // Only a send that returns 0 waits for a reply; a non-zero code becomes the response
            // code unchanged.
            if (errorCode == 0) {
                long timeout = request.getTimeout();
                // A timeout of zero or less skips waiting and reports success from the send alone.
                if (timeout > 0) {
                    try {
                        synchronized (request) {
                            Log.d("SENDXMPPMESSAGETASK", String.format("start to wait timeout=[%s]", timeout));
                            // a reply that came during the send has already set result
                            if (result == null) {
                                // wait is called once, not in a loop, so whatever wakes it, the
                                // finally block decides from result alone.
                                request.wait(timeout);
                            }
                        }
                    } catch (Exception e) {
                        if (e instanceof InterruptedException) {
                            // Restores the interrupt flag that wait cleared, so callers can still
                            // see the interrupt.
                            Thread.currentThread().interrupt();
                        }
                        Log.info("SENDXMPPMESSAGETASK", e, "IXmppResponse start() error");
                    } finally {
                        if (result == null) {
                            // no response arrived before the timeout
                            result = new XmppResultResponse(-1879048194, message);
                        }
                    }
                } else {
                    result = new XmppResultResponse(0, message);
                }
            } else {
                result = new XmppResultResponse(errorCode, message);
            }

        }

        // Runs on every path, including the invalid-argument one where the listener was never
        // added.
        P2pManager.getInstance().removeMessageListener(listener);

        // Every branch above has set result by this point.
        Log.d("SENDXMPPMESSAGETASK", String.format("result: response=[%s], request=[%s], subrequest=[%s]",
                result.getResponse(), result.getRequest(), result.getSubRequest()));

        return result;
    }
}
