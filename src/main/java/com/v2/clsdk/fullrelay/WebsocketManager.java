/*
 * A process-wide singleton keeps one TCP-buffer websocket connection per server name and turns the
 * messages they deliver into listener callbacks. The native layer calls HandleTCPBufferCBCommon
 * with a JSON string, which is posted to a main-thread Handler. handleMessage unwraps the nested
 * "relayxmppmsg" object and dispatches on its "action" to a handle method, and each handle method
 * notifies a snapshot of P2pManager's message listeners. Unknown actions go to an
 * XmppMessageParser when their category is "camera". sendRequest works only after connectDefault
 * has created the default connection, which disconnectDefault removes.
 */
package com.v2.clsdk.fullrelay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.arcsoft.fullrelayjni.TCPBufferCallback;
import com.arcsoft.fullrelayjni.TCPBufferConfig;
import com.arcsoft.fullrelayjni.TCPBufferProxy;
import com.v2.clsdk.Log;
import com.v2.clsdk.ServerConfig;
import com.v2.clsdk.cloud.CloudManager;
import com.v2.clsdk.esd.EsdClient;
import com.v2.clsdk.model.CameraInfo;
import com.v2.clsdk.model.CameraNotificationInfo;
import com.v2.clsdk.p2p.OnCameraMessageListener;
import com.v2.clsdk.p2p.P2pManager;
import com.v2.clsdk.utils.PathUtils;
import com.v2.clsdk.utils.StatusCodeUtils;
import com.v2.clsdk.xmpp.XmppDef;
import com.v2.clsdk.xmpp.XmppMessageParser;
import com.v2.clsdk.xmpp.XmppRequest;

import java.util.HashMap;
import java.util.concurrent.ConcurrentMap;

import org.json.JSONObject;

public class WebsocketManager
{
	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static WebsocketManager instance;
	/**
	 * Read once when the class loads, so the default connect, send and disconnect calls all use
	 * that host even if ServerConfig changes later.
	 */
	private static final String defaultServer = ServerConfig.getLookupHost();
	/**
	 * Keyed by server name only; every access synchronizes on the map itself, since HashMap has no
	 * locking of its own.
	 */
	private final HashMap<String, WebsocketConnection> connections;
	/**
	 * One callback object is given to every connection, so messages from all servers reach the
	 * same handler.
	 */
	private TCPBufferCallback tcpCallback;
	/**
	 * Bound to the main looper, so handleMessage and every listener call below run on the main
	 * thread, whatever thread the native callback uses.
	 */
	private Handler handler;
	
	private WebsocketManager()
	{
		this.connections = new HashMap<String, WebsocketConnection>();
		this.tcpCallback = new TCPBufferCallback()
		{
			
			// Only the common-message callback does any work; the other three are empty, so those
			// events are dropped.
			@Override
			public void HandleTCPBufferCB(int responseCode, String deviceId)
			{
			}
			
			@Override
			public void HandleTCPBufferCBCommon(String message)
			{
				Log.d("WebsocketManager", String.format("HandleTCPBufferCBCommon msg=[%s]", message));
				try
				{
					// The handler field is read when the callback fires, not when it is built, so
					// assigning it later in this constructor does not matter; handleMessage does
					// not check the what value.
					Message msg = handler.obtainMessage(1);
					msg.obj = message;
					msg.sendToTarget();
				}
				catch (Exception e)
				{
					// If posting fails, the message is printed and lost.
					e.printStackTrace();
				}
			}
			
			@Override
			public void HandleTCPBufferCBType(int type, int code, String message)
			{
			}
			
			@Override
			public void HandleTCPBufferCBUserData(int type, long userData)
			{
			}
		};
		this.handler = new Handler(Looper.getMainLooper())
		{
			
			@Override
			public void handleMessage(Message msg)
			{
				try
				{
					// Concatenating with "" turns a null obj into the text "null", which fails to
					// parse and reaches the catch below; so does a missing "relayxmppmsg", whose
					// empty string cannot be parsed either.
					JSONObject relayMsgObject = new JSONObject(msg.obj + "");
					JSONObject objectMsg = new JSONObject(relayMsgObject.optString("relayxmppmsg"));
					if (objectMsg != null)
					{
						// The inner deviceid is read here but used only as the topic in the
						// fallback branch.
						String topic = objectMsg.optString("deviceid");
						String type = objectMsg.optString("action");
						Log.d("WebsocketManager", "WebSocketManager action is " + type);
						// Actions compare case-insensitively and are tested in this order, so the
						// first match wins.
						if ("online".equalsIgnoreCase(type))
						{
							handleOnline(objectMsg);
						}
						else if ("offline".equalsIgnoreCase(type))
						{
							handleOffline(objectMsg);
						}
						else if ("insert".equalsIgnoreCase(type))
						{
							handleInsert(objectMsg);
						}
						else if ("insert_error".equalsIgnoreCase(type))
						{
							handleInsertError(objectMsg);
						}
						else if ("delete".equalsIgnoreCase(type))
						{
							handleDelete(objectMsg);
						}
						else if ("changePassword".equalsIgnoreCase(type)
								|| isPasswordChangeFor(objectMsg))
						{
							handleChangePassword(objectMsg);
						}
						else if ("expired".equalsIgnoreCase(type))
						{
							handleExpired(objectMsg);
						}
						else if ("upgrade".equalsIgnoreCase(type))
						{
							handleUpgrade(objectMsg);
						}
						else if ("closeAccount".equalsIgnoreCase(type))
						{
							handleAccountRemove(objectMsg);
						}
						else if ("upnsNoti".equalsIgnoreCase(type))
						{
							handleNotification(objectMsg);
						}
						else
						{
							// The inner deviceid is kept if it starts with "xxxxS_", else the
							// outer "eventfrom" is tried, else the outer "deviceid" is used with
							// no prefix check; for example, inner "cam1" with eventfrom "xxxxS_9"
							// gives "xxxxS_9".
							String msgCategory = objectMsg.optString("msgCategory");
							if (TextUtils.isEmpty(topic) || !topic.startsWith("xxxxS_"))
							{
								topic = relayMsgObject.optString("eventfrom");
								if (TextUtils.isEmpty(topic) || !topic.startsWith("xxxxS_"))
								{
									topic = relayMsgObject.optString("deviceid");
								}
							}
							// Only a msgCategory of "camera", in any case, goes to the parser;
							// anything else is logged and dropped.
							if ("camera".equalsIgnoreCase(msgCategory))
							{
								// The parser gets the inner object re-serialized, not the raw
								// outer string.
								XmppMessageParser parser = new XmppMessageParser(topic, objectMsg.toString());
								parser.start();
							}
							else
							{
								Log.w("WebsocketManager", "WebsocketManager nonsupported action: " + type);
							}
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			
		};
	}
	
	public static WebsocketManager getInstance()
	{
		if (instance == null)
		{
			instance = new WebsocketManager();
		}
		return instance;
	}
	
	/**
	 * True only when messageType is "smbChangePwd" and username equals the current account
	 * ignoring case; for example, account "user1" matches username "USER1".
	 */
	private boolean isPasswordChangeFor(JSONObject objectMsg) {
		boolean changePassword = false;
		if (objectMsg != null) {
			String message = objectMsg.optString("messageType");
			String currentUser = CloudManager.getInstance().getAccount();
			String changedUser = objectMsg.optString("username");
			Log.d("WebsocketManager", "currentUser account is " + currentUser);
			Log.d("WebsocketManager", "changed user account is " + changedUser);
			if ("smbChangePwd".equalsIgnoreCase(message) && currentUser.equalsIgnoreCase(changedUser)) {
				changePassword = true;
			}
		}
		return changePassword;
	}

	/**
	 * Ignored for unknown cameras and for ones without websocket support, as in handleOffline.
	 */
	private void handleOnline(JSONObject objectMsg)
	{
		String deviceId = objectMsg.optString("deviceid");
		Log.d("WebsocketManager", "WebsocketManager invoke callback for CameraOnline did: " + deviceId);
		CameraInfo info = EsdClient.getInstance().getCameraInfo(deviceId);
		if (info == null || !info.isSupportWebsocket())
		{
			Log.d("WebsocketManager", String.format("camera:%s is null:%s, or does not support websocket, msg is ignored",
					deviceId,
					(info == null)));
			return;
		}
		// The camera is marked online in P2pManager's map, with its device id as both key and
		// value, before any listener is told.
		P2pManager.getInstance().updateOnlineMap(deviceId, deviceId);
		// Listeners are copied to an array first, so a listener that adds or removes listeners in
		// its callback does not disturb this loop; null slots are skipped.
		OnCameraMessageListener[] messageListenerList = new OnCameraMessageListener[P2pManager
				.getInstance().getMessageListener().size()];
		P2pManager.getInstance().getMessageListener().toArray(messageListenerList);
		for (OnCameraMessageListener listener : messageListenerList)
		{
			if (listener != null)
			{
				listener.onCameraOnline(deviceId);
			}
		}
	}
	
	private void handleOffline(JSONObject objectMsg)
	{
		String deviceId = objectMsg.optString("deviceid");
		Log.d("WebsocketManager", "WebsocketManager invoke callback for CameraOffline did: " + deviceId);
		CameraInfo info = EsdClient.getInstance().getCameraInfo(deviceId);
		if (info == null || !info.isSupportWebsocket())
		{
			Log.d("WebsocketManager", String.format("camera:%s is null:%s, or does not support websocket,msg is ignored",
					deviceId,
					(info == null)));
			return;
		}
		// Mirrors handleOnline; the containsKey test makes an offline for a camera not in the map
		// a plain notification.
		ConcurrentMap<String, String> map = P2pManager.getInstance().getOnlineCameraMap();
		if (map.containsKey(deviceId))
		{
			map.remove(deviceId);
		}
		OnCameraMessageListener[] messageListenerList = new OnCameraMessageListener[P2pManager
				.getInstance().getMessageListener().size()];
		P2pManager.getInstance().getMessageListener().toArray(messageListenerList);
		for (OnCameraMessageListener listener : messageListenerList)
		{
			if (listener != null)
			{
				listener.onCameraOffline(deviceId);
			}
		}
	}
	
	private void handleInsert(JSONObject objectMsg)
	{
		// Unlike online and offline, this handler and the ones after it do no camera lookup, so
		// listeners hear about any device id, including an empty one when the field is missing.
		String deviceId = objectMsg.optString("deviceid");
		Log.d("WebsocketManager", "WebsocketManager invoke callback for AddNewCamera did: " + deviceId);
		OnCameraMessageListener[] messageListenerList = new OnCameraMessageListener[P2pManager
				.getInstance().getMessageListener().size()];
		P2pManager.getInstance().getMessageListener().toArray(messageListenerList);
		for (OnCameraMessageListener listener : messageListenerList)
		{
			if (listener != null)
			{
				listener.onCameraMessage(OnCameraMessageListener.MessageType.AddNewCamera, deviceId);
			}
		}
	}
	
	private void handleInsertError(JSONObject objectMsg)
	{
		// The error code is only logged; listeners get the whole inner JSON object.
		String errorCode = objectMsg.optString("errorcode");
		Log.d("WebsocketManager", "WebsocketManager invoke callback for add new camera error: " + errorCode);
		OnCameraMessageListener[] messageListenerList = new OnCameraMessageListener[P2pManager
				.getInstance().getMessageListener().size()];
		P2pManager.getInstance().getMessageListener().toArray(messageListenerList);
		for (OnCameraMessageListener listener : messageListenerList)
		{
			if (listener != null)
			{
				listener.onCameraMessage(OnCameraMessageListener.MessageType.AddNewCameraError, objectMsg);
			}
		}
	}
	
	private void handleDelete(JSONObject objectMsg)
	{
		String deviceId = objectMsg.optString("deviceid");
		Log.d("WebsocketManager", "WebsocketManager invoke callback for delete deviceId: " + deviceId);
		OnCameraMessageListener[] messageListenerList = new OnCameraMessageListener[P2pManager
				.getInstance().getMessageListener().size()];
		P2pManager.getInstance().getMessageListener().toArray(messageListenerList);
		for (OnCameraMessageListener listener : messageListenerList)
		{
			if (listener != null)
			{
				listener.onCameraMessage(OnCameraMessageListener.MessageType.DeleteCamera, deviceId);
			}
		}
	}
	
	private void handleChangePassword(JSONObject objectMsg)
	{
		Log.d("WebsocketManager", "WebsocketManager invoke callback for change password");
		OnCameraMessageListener[] messageListenerList = new OnCameraMessageListener[P2pManager
				.getInstance().getMessageListener().size()];
		P2pManager.getInstance().getMessageListener().toArray(messageListenerList);
		for (OnCameraMessageListener listener : messageListenerList)
		{
			if (listener != null)
			{
				// Listeners get null as the payload, so no message content is passed on.
				listener.onCameraMessage(OnCameraMessageListener.MessageType.ChangePassword, null);
			}
		}
	}
	
	private void handleExpired(JSONObject objectMsg)
	{
		String deviceId = objectMsg.optString("deviceid");
		Log.d("WebsocketManager", "WebsocketManager invoke callback for dvr expired: " + deviceId);
		OnCameraMessageListener[] messageListenerList = new OnCameraMessageListener[P2pManager
				.getInstance().getMessageListener().size()];
		P2pManager.getInstance().getMessageListener().toArray(messageListenerList);
		for (OnCameraMessageListener listener : messageListenerList)
		{
			if (listener != null)
			{
				listener.onCameraMessage(OnCameraMessageListener.MessageType.ServiceExpired, deviceId);
			}
		}
	}
	
	private void handleAccountRemove(JSONObject objectMsg)
	{
		// The payload is the "unifiedId" string, which is empty when absent.
		String unifiedId = objectMsg.optString("unifiedId");
		Log.d("WebsocketManager", "WebsocketManager invoke callback for account remove: " + unifiedId);
		OnCameraMessageListener[] messageListenerList = new OnCameraMessageListener[P2pManager
				.getInstance().getMessageListener().size()];
		P2pManager.getInstance().getMessageListener().toArray(messageListenerList);
		for (OnCameraMessageListener listener : messageListenerList)
		{
			if (listener != null)
			{
				listener.onCameraMessage(OnCameraMessageListener.MessageType.RemoveAccount, unifiedId);
			}
		}
	}
	
	private void handleUpgrade(JSONObject objectMsg)
	{
		String deviceId = objectMsg.optString("deviceid");
		// serviceid is only logged; listeners get just the device id.
		String serviceId = objectMsg.optString("serviceid");
		Log.d("WebsocketManager",
				String.format("CBHandleMessageEvent invoke callback for dvr upgrade: did=%s, serviceId=%s",
						deviceId,
						serviceId));
		OnCameraMessageListener[] messageListenerList = new OnCameraMessageListener[P2pManager
				.getInstance().getMessageListener().size()];
		P2pManager.getInstance().getMessageListener().toArray(messageListenerList);
		for (OnCameraMessageListener listener : messageListenerList)
		{
			if (listener != null)
			{
				listener.onCameraMessage(OnCameraMessageListener.MessageType.ServiceUpgraded, deviceId);
			}
		}
	}
	
	private void handleNotification(JSONObject objectMsg)
	{
		String context = objectMsg.optString("context");
		// Capitalized "DeviceID" is read here, unlike "deviceid" elsewhere; JSON keys are
		// case-sensitive, and msgDateTime defaults to 0 when missing.
		String deviceId = objectMsg.optString("DeviceID");
		String title = objectMsg.optString("title");
		long datetime = objectMsg.optLong("msgDateTime");
		Log.d("WebsocketManager", String.format("Received notification: srcId=[%s], title=[%s], message=[%s], time=[%s]",
				deviceId, title, context, datetime));
		CameraNotificationInfo information = new CameraNotificationInfo(deviceId, title, context, datetime);
		OnCameraMessageListener[] messageListenerList = new OnCameraMessageListener[P2pManager
				.getInstance().getMessageListener().size()];
		P2pManager.getInstance().getMessageListener().toArray(messageListenerList);
		for (OnCameraMessageListener listener : messageListenerList)
		{
			if (listener != null)
			{
				listener.onCameraMessage(OnCameraMessageListener.MessageType.CameraNotification, information);
			}
		}
	}
	
	public int sendRequest(String srcId, XmppRequest request)
	{
		// -1 is returned both when there is no default connection and when its handle is 0; any
		// other value comes from the native send.
		int code = -1;
		// Only looks up the default connection and never creates one, so connectDefault must run
		// first.
		WebsocketConnection connection = getConnection(defaultServer);
		if (connection != null)
		{
			code = connection.send(srcId, request);
		}
		else
		{
			Log.w("WebsocketManager", "send message failed because have not call connectDefaultWebsocket method");
		}
		return code;
	}
	
	public WebsocketConnection connectDefault(Context context)
	{
		// The default connection always uses port 443.
		return connect(context, defaultServer, 443);
	}
	
	public WebsocketConnection connect(Context context, String server, int port)
	{
		WebsocketConnection connection;
		synchronized (connections)
		{
			// A second connect to the same server returns the first connection even if the port or
			// context differ.
			if (!connections.containsKey(server))
			{
				Log.d("WebsocketManager", String.format("create new websocket, server=[%s].", server));
				// Native init runs while the map lock is held, so other connect, disconnect and
				// getConnection calls wait for it; a connection whose init returned 0 is still
				// stored, and its sends return -1.
				connection = new WebsocketConnection(context, server, port);
				connection.setCallback(tcpCallback);
				connections.put(server, connection);
			}
			else
			{
				Log.d("WebsocketManager", String.format("websocket already exist, server=[%s].", server));
				connection = connections.get(server);
			}
		}
		return connection;
	}
	
	public void disconnect(String server)
	{
		synchronized (connections)
		{
			// Removal and uninit happen under one lock, so a concurrent connect to the same server
			// either gets the old entry before removal or creates a new one afterwards.
			WebsocketConnection connection = connections.remove(server);
			if (connection != null)
			{
				connection.uninit();
			}
		}
	}
	
	public WebsocketConnection getConnection(String server)
	{
		synchronized (connections)
		{
			return connections.get(server);
		}
	}
	
	public void disconnectDefault()
	{
		disconnect(defaultServer);
	}
	
	public static class WebsocketConnection
	{
		/**
		 * Stays 0 until native init succeeds and goes back to 0 after uninit; isInitialized, send
		 * and setCallback all depend on it.
		 */
		private long handle = 0;
		private String server;
		private TCPBufferProxy proxy;
		
		private WebsocketConnection(Context ctx, String server, int port)
		{
			this.proxy = new TCPBufferProxy();
			this.server = server;
			String src = P2pManager.getSelfSrcId(ctx);
			// Unlike the camera relay config in TcpBufferCallbackFactory, private share is 0, the
			// channel is "websocket" and the private id target below is null, as this connection
			// has no camera.
			TCPBufferConfig config = new TCPBufferConfig(0, true, server, "websocket", port, true, "LICENSE_KEY_PLACEHOLDER");
			config.setClientInfo(CloudManager.getInstance().getAccount(), CloudManager.getInstance().getPassword(), src, src);
			config.setPrivateIdConf(null, CloudManager.getInstance().getUnifiedId(), CloudManager.getInstance().getToken());
			config.setPurchaseInfo(PathUtils.getFilesDir() + "cloud.ini", ServerConfig.getCertFilePath(true));
			config.setProductInfo(com.v2.clsdk.CameraSdk.getAppId());
			// Native log printing follows the SDK log switch and is set before init.
			proxy.AM_Tcp_Buffer_Set_Printlog(Log.isSDKLogEnabled());
			handle = TcpBufferInitializer.initConfig(proxy, config);
			Log.d("WebsocketManager", String.format("init tcpbuffer %s, handle = %s", server, handle));
		}
		
		private boolean isInitialized()
		{
			return this.handle != 0;
		}
		
		public int send(String target, XmppRequest request)
		{
			int code = -1;
			if (isInitialized())
			{
				// The query flag is true for the wifi-list subrequest, the auto-update request, or
				// any subrequest that StatusCodeUtils marks special.
				boolean isQueryCamera = (request.getSubRequest() == XmppDef.Subrequest_WifiList || request.getRequest() == XmppDef.Request_AutoUpdate
						|| StatusCodeUtils.isSpecialCode(request.getSubRequest()));
				// The request timeout, a long, is narrowed to int for the native call.
				code = proxy.AM_Tcp_Buffer_Send_Xmpprelaymsg(
						handle,
						target,
						request.getMessage(),
						true,
						(int) request.getTimeout(),
						isQueryCamera,
						request.getResponseRequest(),
						-1);
			}
			return code;
		}
		
		public void uninit()
		{
			Log.d("WebsocketManager", String.format("uninit tcpbuffer = %s, handle = %s", server, this.handle));
			if (isInitialized())
			{
				// The handle is copied and zeroed before the native uninit, so isInitialized is
				// already false and a second uninit does nothing.
				final long myHandle = handle;
				handle = 0;
				proxy.AM_Tcp_Buffer_Uninit(myHandle);
				proxy = null;
			}
		}
		
		public void setCallback(TCPBufferCallback tcpCallback)
		{
			// A connection whose init returned 0 never gets the callback, so no messages from it
			// reach the handler.
			if (isInitialized())
			{
				this.proxy.SetWebSocketCB(tcpCallback);
			}
		}
		
	}
}
