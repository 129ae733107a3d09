/*
 * Keeps one push connection alive for the requested uid and routes incoming push messages to the
 * SDK callbacks. startPush records the uid and pushRequested in static state and runs
 * PushClientTask, which builds a PushClient under the class lock only while push is requested and
 * not connected; stopPush clears that state and closes the client. PushListener reports socket
 * state to two optional callbacks and schedules a retry after a lost connection. For messages
 * addressed to the current uid, it decodes each payload with decodePush and routes type 3 to
 * onEventArrived and type 4 to TaskResultDispatcher.
 */
package com.qihoo.jiasdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.qihoo.jiasdk.CameraPushApi;
import com.qihoo.jiasdk.Qihoo360Camera;
import com.qihoo.jiasdk.entity.Event;
import com.qihoo.jiasdk.entity.Push;
import com.qihoo.jiasdk.log.LogReporter;
import com.qihoo.jiasdk.net.TaskResultDispatcher;
import com.qihoo.jiasdk.push.PushClient;
import com.qihoo.jiasdk.push.QihooPushListener;
import com.qihoo.jiasdk.push.model.PushMessage;
import com.qihoo.jiasdk.util.CryptoUtil;
import com.qihoo.jiasdk.util.JsonUtil;
import com.qihoo.jiasdk.util.NetworkUtil;
import com.qihoo.jiasdk.util.SdkLog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 推送服务，维持推送连接并分发推送消息
 */
public class MessageService extends Service {

	private static Handler mainHandler;
	/**
	 * True between onCreate and onDestroy; startPush reads it to decide whether the service must
	 * be started before the push work.
	 */
	private static boolean serviceRunning;

	/***
	 * 是否已经启动推送
	 */
	public static boolean isPushAlive() {
		// Only checks that a client exists and has started; isPushConnected checks the live
		// connection instead.
		if (pushClient == null)
			return false;
		else
			return pushClient.isStarted();
	}

	@Override
	public void onDestroy() {
		SdkLog.verbose("Service destroyed!");
		// The flag is cleared before the restart request, so the next onCreate sets it again.
		serviceRunning = false;
		super.onDestroy();
		startService(new Intent(this, MessageService.class));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed; the intent
		// itself is never read.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; callers use the static methods instead.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mainHandler = new Handler();
		serviceRunning = true;
		SdkLog.info("messageservice onCreate");
	}

	/**
	 * Shared push state: the uid to connect as, whether a connection is wanted, and the current
	 * client, all read by PushClientTask and the listener.
	 */
	private static String pushUid;
	private static boolean pushRequested;
	private static PushClient pushClient = null;

	/**
	 * 开启推送
	 * @param uid	推送uid
	 * @param context	上下文
	 */
	public static boolean startPush(String uid, Context context) {

		// The push work below runs on the caller's thread whether or not the service had to be
		// started.
		if (!serviceRunning) {
			context.startService(new Intent(context, MessageService.class));
		}

		// An empty uid changes nothing and returns false. A live session for a different uid is
		// closed first, so switching from uid A to uid B closes A's client before B's is built.
		if (!TextUtils.isEmpty(uid)) {
			if (isPushConnected() && !TextUtils.equals(pushUid, uid)) {
				stopPush();
			}
			pushRequested = true;
			pushUid = uid;
			// Returns true only when a new client was requested; an already connected session for
			// the same uid returns false. The task runs directly on this thread, not on a Timer.
			if (!isPushConnected()) {
				new PushClientTask().run();
				return true;
			}		
		}
		return false;
	}

	/***
	 * 是否已经连通推送服务器
	 */
	public static boolean isPushConnected() {
		if (pushClient == null)
			return false;
		return pushClient.isConnected();
	}

	/**
	 * 关闭推送
	 */
	public static void stopPush() {
		// With pushRequested false, any later PushClientTask or retry does nothing until startPush
		// is called again.
		pushRequested = false;
		pushUid = null;
		if (pushClient != null) {
			pushClient.close();
			pushClient = null;
		}
	}

	/**
	 * Runs on the caller's thread or on a retry Timer; the class lock keeps two runs from both
	 * creating clients. An existing unconnected client is closed before its replacement is built
	 * with the shared listener.
	 */
	final static class PushClientTask extends TimerTask {
		@Override
		public final void run() {
			synchronized (MessageService.class) {
				if (pushRequested) {
					if (!isPushConnected()) {
						SdkLog.verbose("start push client uid:" + pushUid);
						if (pushClient != null) {
							pushClient.close();
						}
						pushClient = new PushClient(pushUid, pushListener);
						
					}
				}
			}
		}
	}
	final static class PushListener implements QihooPushListener {

		@Override
		public void onConnected() {
			// Both callbacks are optional; state 0 means connected.
			if (Qihoo360Camera.getQihooCallback() != null) {
				Qihoo360Camera.getQihooCallback().onMsgSocketStateChanged(0,
						"连接成功！");
			}
			if (CameraPushApi.getQihooPushCallback() != null) {
				CameraPushApi.getQihooPushCallback().onMsgSocketStateChanged(0,
						"连接成功！");				
			}
		}

		@Override
		public void onConnectionLost() {
			// A retry is scheduled only while the network is up and no client is connected. Each
			// retry uses its own Timer, which is cancelled in finally after the one run so its
			// thread ends.
			if (NetworkUtil.isNetworkAvailable(NetworkUtil.appContext)) {
				if (!isPushConnected()) {
					SdkLog.verbose("retry...");
					final Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							try {
								new MessageService.PushClientTask().run();
							} finally {
								timer.cancel();
							}
						}
					}, 2000);
				}
			}
			// Callbacks get state 1 whether or not a retry was scheduled.
			if (Qihoo360Camera.getQihooCallback() != null) {
				Qihoo360Camera.getQihooCallback().onMsgSocketStateChanged(1,
						"");
			}
			if (CameraPushApi.getQihooPushCallback() != null) {
				CameraPushApi.getQihooPushCallback().onMsgSocketStateChanged(1,
						"网络不可用");
			}
			SdkLog.error("Connection losted!");
		}

		@Override
		public void onMessagesArrived(String uid, List<PushMessage> messages) {
			// Messages for any uid other than the current pushUid are dropped.
			if (TextUtils.equals(uid, pushUid)) {
			
				for (int i = 0; i < messages.size(); i++) {
					PushMessage message = messages.get(i);
					byte[] data = message.getData();
					// The bytes are turned into text with the platform default charset.
					String str = new String(data);
					final Push push = decodePush(str);
					// A message that cannot be decoded is skipped and the loop moves on to the
					// next one.
					if (push == null) {
						SdkLog.error("push == null");
						continue;
					}
					final String userToken = Qihoo360Camera.getUserToken()
							.getUid();
					// Nothing is dispatched unless the current user token has a non-empty uid.
					if (!TextUtils.isEmpty(userToken)) {
						switch (push.type) {
						case 3:
							// Nothing is delivered if the value does not convert to an Event or no
							// push callback is registered.
							final Event event = push.value.getData(Event.class);
							if (CameraPushApi.getQihooPushCallback() != null
									&& event != null) {
								
									CameraPushApi.getQihooPushCallback()
									.onEventArrived(event);				
						
							}
							
							break;
						case 4:
							// 推送的任务结果
							if (push.value.taskid != null) {
								// The push's sn is copied into the task value before dispatch;
								// values without a taskid are ignored.
								push.value.sn = push.sn;
								TaskResultDispatcher.dispatch(push.value);
							}
							break;
						default:
							break;
						}
					}
				}
			}
		}

	};
	private static QihooPushListener pushListener = new PushListener();
	/***
	 * 解析推送服务器推送过来的数据
	 * @param original	推送原始数据，未加密或已加密
	 */
	private static Push decodePush(String original) {

		// Without a push key no message is decoded, so every message yields null.
		if (TextUtils.isEmpty(Qihoo360Camera.getUserToken().getPushKey())) {
			return null;
		}

		boolean needDecrypt = true;
		String valueStr = original;
		// Text already containing type, createtime and value is parsed as is; anything else is
		// decrypted with the user's push key.
		if (original.contains("type") && original.contains("createtime")
				&& original.contains("value")) {
			needDecrypt = false;
		}
		if (needDecrypt) {
			try {
				SdkLog.debug(" 解密前 " + original);
				valueStr = CryptoUtil.decrypt(Qihoo360Camera.getUserToken()
						.getPushKey(), original);
			} catch (Exception e) {
				e.printStackTrace();
				if (Qihoo360Camera.getQihooCallback() != null)
					Qihoo360Camera.getQihooCallback().onErrorMsg(10000,
							"Decrypt push data failed!");
				LogReporter.getInstance().report("sn", "taskid",
						LogReporter.TYPE_PUSH, 0, 0, "push decrypt failed!");
				SdkLog.error("Decrypt push data failed!");
			}
		}
		Push push = null;
		try {
			SdkLog.debug(" 解密后 " + valueStr);
			// Parse errors are caught and leave push null, which onMessagesArrived logs and skips.
			push = JsonUtil.gson.fromJson(valueStr, Push.class);
			SdkLog.verbose("push:" + push);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return push;
	}
}
