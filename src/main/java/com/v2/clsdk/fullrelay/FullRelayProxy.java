/*
 * Opens a live-preview stream for one camera and layers two-way audio talk on top of it. The
 * constructor picks the transport and starts the preview at once. A camera that disallows full
 * relay gets a P2P proxy and also listens to P2pManager for the camera's start-playing time; any
 * other camera gets a TCP proxy from TcpBufferManager. Native buffer events arrive in
 * mTcpBufferCallback and are passed on to the FullRelayProxyCallback. Microphone audio from an
 * AudioTalker, created on first use, is attached to the stream, and its raw buffers can also go to
 * an AudioDataCallback. uninit tears all of this down and leaves the proxy with no stream.
 */
package com.v2.clsdk.fullrelay;

import android.content.Context;

import com.arcsoft.fullrelayjni.AudioBufferCallback;
import com.arcsoft.fullrelayjni.TCPBufferCallback;
import com.v2.clsdk.Log;
import com.v2.clsdk.model.CameraInfo;
import com.v2.clsdk.model.CameraMessageInfo;
import com.v2.clsdk.p2p.OnCameraMessageListener;
import com.v2.clsdk.p2p.P2pManager;
import com.v2.clsdk.utils.PathUtils;

public class FullRelayProxy {
	private static final java.lang.String TAG = "FULLRELAYPROXY";

	/**
	 * onAudioTalkStatusChanged receives the raw result of HandleTCPBufferCB, and onMessage the
	 * type and value of HandleTCPBufferCBType, both unchanged; this class never checks them
	 * against these constants.
	 */
	public interface FullRelayProxyCallback {
		public static final int AudioTalkStatus_Connecting = 0;
		public static final int AudioTalkStatus_Idle = 1;
		public static final int AudioTalkStatus_Busy = 2;

		public static final int MessageType_LowDownstream = 2;
		public static final int MessageType_LowUpstream = 3;
		public static final int MessageType_SDCard_Playback_Busy = 12;
		public static final int MessageType_Timeline_Starttime = 13;
		public static final int MessageType_SDCard_Plug = 14;

		public abstract void onAudioTalkStatusChanged(int result);

		public abstract void onMessage(int type, int value);
	}
	
	public interface AudioDataCallback {
		public void HandleAudioBufferCB(byte[] data, int start, int duration, int format);
	}
	
	private TcpBufferManager.ITcpBufferWrapper mBufWrapper;
	private CameraInfo mCameraInfo;
	private AudioTalker mAudioTalker;
	private FullRelayProxyCallback callback;
	private AudioDataCallback dataCallback;
	/**
	 * Holds the last status from HandleTCPBufferCB and starts at 0, the same value as
	 * AudioTalkStatus_Connecting. startAudioTalker replays it so that a listener learns the
	 * current status at once.
	 */
	private int currentCallbackResult = 0;
	/**
	 * Set only on the P2P path, from camera messages, and stays 0 until the first one is parsed.
	 */
	private long p2pStartPlayingTime = 0;
	private boolean isViaP2p = false;
    
    /**
     * A fixed audio URL that getMqttAudioUrl returns unchanged; nothing else in this class uses
     * it.
     */
    static private final String mqttAudioUrl = "mqtt://mediatype=audio&audiotype=925970785&samplerate=8000&channel=1&bitspersample=16";
    
    public static String getMqttAudioUrl() {
    	return mqttAudioUrl;
    }

    private TCPBufferCallback mTcpBufferCallback = new TCPBufferCallback() {

		@Override
		public void HandleTCPBufferCBType(int msgType, int msgValue, String strData) {
			Log.d(TAG, String.format("HandleTCPBufferCBTypeUserData, type=[%s], code=[%s], srcId=[%s]", msgType, msgValue, strData));
			if (callback != null) {
				callback.onMessage(msgType, msgValue);
			}
		}

		@Override
		public void HandleTCPBufferCB(int result, String strData) {
			Log.d(TAG, "HandleTCPBufferCB result: " + result);
			currentCallbackResult = result;
			
			if (callback != null) {
				callback.onAudioTalkStatusChanged(currentCallbackResult);
			}
		}

		@Override
		public void HandleTCPBufferCBUserData(int dwUserData, long duration) {
			Log.d(TAG, String.format("HandleTCPBufferCBUserData, type=[%s], code=[%s] ", dwUserData, duration));
		}

		@Override
		public void HandleTCPBufferCBCommon(String strData) {
			Log.d(TAG, String.format("HandleTCPBufferCBCommon, type=[%s]", strData));
		}
	};
	
	private OnCameraMessageListener cameraMessageListener = new OnCameraMessageListener() {
		@Override
		public void onCameraOnline(String cameraId) {}

		@Override
		public void onCameraOffline(String cameraId) {}

		@Override
		public void onCameraMessage(MessageType type, Object message) {
			handleCameraMessage(type, message);
		}
	};
	
	private AudioBufferCallback audioTalkCallback = new AudioBufferCallback() {
		
		@Override
		public void HandleAudioBufferCB(byte[] data, int start, int duration, int type) {
			// Logs only buffers whose start is a multiple of 1000, so start 2000 is logged and
			// 2040 is not, which keeps the log small.
			if (start % 1000 == 0)
				Log.d(TAG, String.format("Rec AudioBuffer data len:%s, start:%d, duration:%d, type: %d", 
							data.length, start, duration, type));	
			
			if (dataCallback != null) {
				dataCallback.HandleAudioBufferCB(data, start, duration, type);
			}
		}
	};
	
	private void handleCameraMessage(OnCameraMessageListener.MessageType type, Object message) {
		// Other message types, payloads that are not CameraMessageInfo and messages from other
		// cameras are all ignored.
		if (type == OnCameraMessageListener.MessageType.CameraMessage && CameraMessageInfo.class.isInstance(message)) {
			CameraMessageInfo cameraMessage = (CameraMessageInfo) message;
			// message carrying the camera's start-playing time
			if (mCameraInfo.getSrcId().equalsIgnoreCase(cameraMessage.getSrcId())
					&& cameraMessage.getType() == 1819) {
				try {
					// The value goes through String.valueOf before parsing, so a non-numeric value
					// is logged and the previous time is kept.
					p2pStartPlayingTime = Long.parseLong(String.valueOf(cameraMessage.getValue()));
				} catch (NumberFormatException e) {
					Log.d(TAG, String.format("Can not parse p2p start time: msg=[%s]", e.getMessage()));
				}
			}
		}
	}
	
	public FullRelayProxy(Context context, CameraInfo cameraInfo) {
		mCameraInfo = cameraInfo;
		// A camera that disallows full relay takes the P2P path, and only then is the message
		// listener added.
		isViaP2p = !mCameraInfo.allowFullRelay();
		Log.d(TAG, String.format("Create full relay proxy, srcId=[%s], id=[%s], p2p=[%s]", 
				mCameraInfo.getSrcId(), mCameraInfo.getServiceStatus(), isViaP2p));
		if (isViaP2p) {
			P2pManager.getInstance().addMessageListener(cameraMessageListener);
			mBufWrapper = TcpBufferManager.getP2pProxy(context, mCameraInfo, true);
		} else {
			mBufWrapper = TcpBufferManager.getTcpProxy(context, mCameraInfo);
		}
		
		mBufWrapper.startLivePreview();
	}
	
	public FullRelayProxy(Context context, CameraInfo cameraInfo, boolean genTwoChannel) {
		mCameraInfo = cameraInfo;
		isViaP2p = !mCameraInfo.allowFullRelay();
		Log.d(TAG, String.format("Create full relay proxy, srcId=[%s], id=[%s], p2p=[%s]", 
						mCameraInfo.getSrcId(), mCameraInfo.getServiceStatus(), isViaP2p));
		if (isViaP2p) {
			P2pManager.getInstance().addMessageListener(cameraMessageListener);
			mBufWrapper = TcpBufferManager.getP2pProxy(context, mCameraInfo, true);
		} else if (genTwoChannel) {
			mBufWrapper = TcpBufferManager.getTcpProxyForMultiChannels(context, mCameraInfo);
		} else {
			mBufWrapper = TcpBufferManager.getTcpProxy(context, mCameraInfo);
		}

		mBufWrapper.startLivePreview();
	}

	public String formatPlayUrl() {
		return mBufWrapper.formatPlayUrl();
	}
	
	public long getAudioTalkerDecibel() {
		if (mAudioTalker == null) {
			return 0;
		} else {
			return mAudioTalker.getDecibel();
		}
	}

	public long getCameraRealTime() {
		// On P2P this returns the parsed start time. On TCP it asks the buffer, or returns -1 once
		// uninit has cleared the buffer.
		if (isViaP2p) {
			return p2pStartPlayingTime;
		} else {
			return mBufWrapper == null ? -1 : mBufWrapper.getCameraRealTime();
		}
	}

	public boolean isViaP2p() {
		return isViaP2p;
	}
	
	public void removeCallback() {
		// The native callback stays installed, so its events are simply dropped while callback is
		// null.
		callback = null;
	}
	
	public void setCallback(FullRelayProxyCallback mCallback) {
		// Registering the same listener again does nothing. A different listener also reinstalls
		// the native buffer callback, which checks for null itself before forwarding.
		if (callback != mCallback) {
			this.callback = mCallback;
			mBufWrapper.SetTCPBufferCB(mTcpBufferCallback);
		}
	}

	public void startAudioTalker(long timeout) {
		this.startAudioTalker(timeout, null);
	}
	
	public void startAudioTalker(long timeout, AudioDataCallback audioDataCallback) {
		Log.d(TAG, "startAudioTalker enter");
		
		if (mBufWrapper != null) {
			// The talker is created once, with the camera's audio format, and is reused across
			// start and stop until uninit.
			if (mAudioTalker == null) {
				mAudioTalker = new AudioTalker();
		        mAudioTalker.init(mCameraInfo.getAudioFormat(), PathUtils.getFilesDir() + "ArcPlugin.ini");
			}
			
			// A null data callback keeps whatever one was set before, so the one-argument overload
			// never clears it.
			if (audioDataCallback != null) {
				dataCallback = audioDataCallback;
				mAudioTalker.setCallback(audioTalkCallback);
			}
			
			mAudioTalker.start(timeout);
			
			Log.d(TAG, "add audio buffer");
			if (callback != null) {
				callback.onAudioTalkStatusChanged(currentCallbackResult);
			}
			// The native callback is installed here as well, so status events arrive even if
			// setCallback was never called. The talker's handle is attached to the stream only
			// after the talker has started.
			mBufWrapper.SetTCPBufferCB(mTcpBufferCallback);
			mBufWrapper.addAudioBuf(mAudioTalker.getHandle());
		} else {
			Log.d(TAG, "mTcpBufferProxy == null, please init first");
		}
		
		Log.d(TAG, "startAudioTalker leave");
	}

	public void stopAudioTalker() {
		Log.d(TAG, "stopAudioTalker enter");
			
		if (mAudioTalker != null) {
			// The audio buffer is detached from the stream before the talker stops, and the talker
			// itself is kept for the next start.
			mBufWrapper.removeAudioBuf();
			mAudioTalker.stop();
			
			Log.d(TAG, "mAudioTalker stopped");
		} else {
			Log.d(TAG, "mAudioTalker == null");
		}
		
		Log.d(TAG, "stopAudioTalker leave");
	}

	public void uninit() {
		Log.d(TAG, "uninit enter");
		P2pManager.getInstance().removeMessageListener(cameraMessageListener);
		stopAudioTalker();
			
		if (mAudioTalker != null) {
			mAudioTalker.uninit();
			mAudioTalker = null;
		}

		// Preview stops before the wrapper closes. Afterwards the proxy has no buffer, so
		// startAudioTalker only logs and getCameraRealTime returns -1 on the TCP path.
		mBufWrapper.stopLivePreview();
		mBufWrapper.close(false);
		mBufWrapper = null;
		
		Log.d(TAG, "uninit leave");
	}
}
