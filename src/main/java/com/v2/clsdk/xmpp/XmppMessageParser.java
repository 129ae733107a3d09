/*
 * Parses one raw JSON message from a camera and delivers it on the main thread to every listener
 * registered with P2pManager. start reads request, responseRequest and subRequest from msgContent,
 * picks a message class and posts dispatchMessage to the main looper. dispatchMessage then picks
 * the MessageType and payload by class. Messages that match no special case reach listeners as
 * Setting, the type SendXmppMessageTask waits for.
 */
package com.v2.clsdk.xmpp;

import android.os.Handler;
import android.os.Looper;

import com.v2.clsdk.Log;
import com.v2.clsdk.model.CameraMessageInfo;
import com.v2.clsdk.model.CustomizedMessageInfo;
import com.v2.clsdk.model.DownloadProgressInfo;
import com.v2.clsdk.model.MechanicalShutterInfo;
import com.v2.clsdk.p2p.OnCameraMessageListener;
import com.v2.clsdk.p2p.OnCameraMessageListener.MessageType;
import com.v2.clsdk.p2p.P2pManager;

import org.json.JSONObject;

/**
 * xmpp message parser.
 */
public class XmppMessageParser {
	
	/**
	 * Static, so every parser posts to the same main-thread queue, and messages are dispatched in
	 * posting order.
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());	
	
	private String srcId;
	private String msgJson;
	
	public XmppMessageParser(String srcId, String msgJson) {
		super();
		this.srcId = srcId;
		this.msgJson = msgJson;
	}
	
	private void dispatchMessage(Object message) {
		
		// Listeners are copied into an array first, so the loops run over a fixed snapshot even if
		// a listener removes itself.
		OnCameraMessageListener[] listeners = new OnCameraMessageListener[P2pManager.getInstance().getMessageListener().size()];
		P2pManager.getInstance().getMessageListener().toArray(listeners);
		
		if (XmppGenericResponse.class.isInstance(message)
				&& ((XmppGenericResponse)message).getRequest() == XmppDef.Request_Customized 
				&& ((XmppGenericResponse)message).getResultCode() == 0) {
			
			XmppGenericResponse response = (XmppGenericResponse)message;			
			CustomizedMessageInfo customMessage = new CustomizedMessageInfo(response.getSrcId(), response.getContent());
			
			for (OnCameraMessageListener listener : listeners){
				listener.onCameraMessage(MessageType.Customized, customMessage);
			}
			
		} else if (XmppGenericRequest.class.isInstance(message)){
			XmppGenericRequest request = (XmppGenericRequest)message;
			if (request.getRequest() == XmppDef.Request_BatteryMode) {
				for (OnCameraMessageListener listener : listeners){
					listener.onCameraMessage(MessageType.BatteryMode, request.getBatteryMode());
				}
			} else if (request.getRequest() == XmppDef.Request_StubStatus) {
				String srcId = request.getSrcId();
				CameraMessageInfo cameraMessage = new CameraMessageInfo(srcId, XmppDef.Request_StubStatus, request.getValue());
				for (OnCameraMessageListener listener : listeners){
					listener.onCameraMessage(MessageType.CameraMessage, cameraMessage);
				}
			}else if (request.getRequest() == XmppDef.Request_Set && request.getSubRequest() == XmppDef.Subrequest_MechanicalShutter){
				// Only a value of 1 gives true; any other number gives false.
				int i = Integer.parseInt(String.valueOf(request.getValue()));
				MechanicalShutterInfo mechanicalShutterInfo = new MechanicalShutterInfo(request.getSrcId(), i == 1 ? true:false);
				for (OnCameraMessageListener listener : listeners){
					listener.onCameraMessage(MessageType.MechanicalShutter, mechanicalShutterInfo);
				}
			} else {
				for (OnCameraMessageListener listener : listeners){
					listener.onCameraMessage(OnCameraMessageListener.MessageType.CameraMessage, request);
				}
			}
		} else if (XmppUpdateMessage.class.isInstance(message)){
			XmppUpdateMessage updateMessage = (XmppUpdateMessage)message;
			// A finished update goes out as DownloadProgressInfo, which ends a matching
			// SendXmppMessageTask wait with success; any other status passes the XmppUpdateMessage
			// on as UpdatingCamera.
			if (updateMessage.getResponse() == XmppDef.UpdatingStatus_Finished) {
				DownloadProgressInfo progressInfo = DownloadProgressInfo.parse(updateMessage.getSrcId(), updateMessage.getTotal(), updateMessage.getProgress());
				for (OnCameraMessageListener listener : listeners){
					listener.onCameraMessage(MessageType.DownloadProgress, progressInfo);
				}
			} else {
				for (OnCameraMessageListener listener : listeners){
					listener.onCameraMessage(MessageType.UpdatingCamera, updateMessage);
				}
			}
		} else {
			// SendXmppMessageTask accepts a Setting message only if it is an XmppResponse whose
			// request codes match its own.
			for (OnCameraMessageListener listener : listeners){
				listener.onCameraMessage(OnCameraMessageListener.MessageType.Setting, message);
			}
		}
	}
	

	public void start() {		

		try {
			JSONObject json = new JSONObject(msgJson);
			// optJSONObject gives null when msgContent is missing, so these calls throw and the
			// catch below drops the message; a missing field inside it reads as 0.
			final int responseRequest = json.optJSONObject("msgContent").optInt("responseRequest");
			final int request = json.optJSONObject("msgContent").optInt("request");
			final int subRequest = json.optJSONObject("msgContent").optInt("subRequest");
			Log.d("PROCESSXMPPMESSAGETASK", "responseReuest: " + responseRequest);
			
			Object message = null;
			// responseRequest is checked first, so an auto-update message becomes an
			// XmppUpdateMessage whatever its request field holds.
			if (responseRequest == XmppDef.Request_AutoUpdate){
				// Keeps the last 18 characters of srcId as the camera id; a shorter srcId throws
				// and the message is dropped.
				String id = srcId.substring(srcId.length() - 18);
				message = new XmppUpdateMessage(id, msgJson);
			} else if (request == XmppDef.Request_UpdatingStatus
					|| request == XmppDef.Request_TurnedOnOff
					|| request == XmppDef.Request_SendCameraAddSucceed
					|| request == XmppDef.Request_StubStatus
					|| request == XmppDef.Request_BatteryMode
					|| request == XmppDef.Request_AccountInfoToStb
					|| (request == XmppDef.Request_Set && subRequest == XmppDef.Subrequest_MechanicalShutter)) {
				String id = srcId.substring(srcId.length() - 18);
				message = new XmppGenericRequest(id, msgJson);
			}else {
				// Parsed again only to read responseSubRequest.
				JSONObject responseSubRequestJson = new JSONObject(msgJson);
				final int responseSubRequest = responseSubRequestJson.optJSONObject("msgContent").optInt("responseSubRequest");
				String id = srcId.substring(srcId.length() - 18);
				if (responseSubRequest == XmppDef.Subrequest_LensPanPreset) {
					message = new XmppLensPresetMessage(id, msgJson);
				} else {
					message = new XmppGenericResponse(id, msgJson);
				}				
			}
			
			if (message != null) {
				final Object captured = message;
				// Posted rather than run inline, so these listener calls always run on the main
				// thread and start returns before they do.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						dispatchMessage(captured);
					}
				});
				
			}
			
		} catch (Exception e2) {
			// Any parse failure is logged, and the message never reaches listeners.
			Log.info("PROCESSXMPPMESSAGETASK", e2, "start() e2");
		}
	}
}
