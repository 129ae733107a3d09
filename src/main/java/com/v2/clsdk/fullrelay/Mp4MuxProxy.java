/*
 * Records a camera stream to MP4 files through the native muxer proxy. The calls go in this order:
 * init, then prepareForRecord to set the output folder and the audio and video types and to get
 * the muxer's callback handle, then startRecord and stopRecord, then uninit. While recording, the
 * native user-data callback reports elapsed milliseconds. These become once-a-second progress for
 * the listener and an automatic stop at three minutes. mInRecording guards against a double start
 * or stop, and lastTime is static, so all instances share it.
 */
package com.v2.clsdk.fullrelay;

import android.text.TextUtils;

import com.arcsoft.fullrelayjni.TCPBufferCallback;
import com.v2.clsdk.Log;

import java.io.File;

public class Mp4MuxProxy {
    public interface IRecordListener {
        public void onRecordTime(long TimeInSec);
        public void onRecordStop(boolean ret, String file, boolean isManual);
    }
    
	private static final String TAG = "Mp4MuxProxy";
	private static final int VIDEO_TYPE_H264 = 1;
	private static final int AUDIO_TYPE_AAC = 0;
	private static final int AUDIO_TYPE_G726 = 1;
	private static final int AUDIO_TYPE_G711 = 2;
	private long mHandler;
	private IRecordListener mRecListener;
	private String mSaveDirPath;
	private boolean mInRecording = false;
	/**
	 * The least free space, in bytes (1 MiB), that a recording needs before it can start.
	 */
	private static final long MIN_RECORD_SPACE = 1048576; // 1M
	/**
	 * 180000 ms, which is three minutes; at that point the callback stops recording on its own as
	 * a non-manual stop.
	 */
	private static final long MAX_RECORD_DURATION = 1000 * 60 * 3;
	private static long lastTime = 0;

	private com.arcsoft.fullrelayjni.Mp4MuxProxy mProxy;

	static {
		try{
			Log.d(TAG, "Load libraries start");
			System.loadLibrary("mv3_platform");
			System.loadLibrary("mv3_common");
            System.loadLibrary("crypto.so");
			System.loadLibrary("gnustl_shared");
            System.loadLibrary("protobuf");
            System.loadLibrary("ssl.so");
			System.loadLibrary("audiobuffer");
            System.loadLibrary("tcpbuffer");
			Log.d(TAG, "Load libraries end");
		}catch(Exception e){
			Log.info(TAG, e, "Load library exception");
		}catch(UnsatisfiedLinkError e){
			Log.w(TAG, "Load library error: " + e.getMessage());
		}
	}

	private int getAudioType(int param) {
		int audioType;
		// Inputs 0, 1 and 2 map to the same numeric values, and anything else, such as 5 or -1,
		// falls back to G726.
		if (param == 0) {
			audioType = AUDIO_TYPE_AAC;
		} else if (param == 1) {
			audioType = AUDIO_TYPE_G726;
		} else if (param == 2) {
			audioType = AUDIO_TYPE_G711;
		} else {
			audioType = AUDIO_TYPE_G726;
		}
		Log.d(TAG, String.format("set audio type=[%s]", audioType));
		return audioType;
	}

	private TCPBufferCallback mp4BufferCallback = new TCPBufferCallback() {
		public void HandleTCPBufferCBType(int type, int msgType, String strData) {
		}

		public void HandleTCPBufferCB(int type, String strData) {
		}

		public void HandleTCPBufferCBCommon(String tcpcmd) {
		}

		public void HandleTCPBufferCBUserData(int countTime, long userData) {
			// Fires once per whole second. With lastTime at 1500, a countTime of 1999 is skipped
			// (1 versus 1) and 2001 reports 2 seconds. This callback is installed only when
			// startRecord is given a listener, so without one there is no progress and no
			// three-minute stop.
			if (countTime / 1000 > lastTime / 1000) {
				lastTime = countTime;
				Log.d(TAG, "mp4 record time = " + countTime);
				if (mRecListener != null) {
					mRecListener.onRecordTime(countTime / 1000);
				}
				
				if (countTime >= MAX_RECORD_DURATION)
					stopRecord(false);
			}
		}
	};

	private String stopRecord(boolean isManual) {
		if (!mInRecording) {
			return "";
		}
		
		// The flag is cleared first, so a second stop call returns "" instead of stopping again.
		mInRecording = false;
		String path = mProxy.AM_mp4mux_proxy_stoprecord(mHandler);

		if (mRecListener != null) {
			// Success means the native stop returned a non-empty path. The listener is dropped
			// afterwards, so each recording needs a fresh listener.
			mRecListener.onRecordStop(!TextUtils.isEmpty(path), path, isManual);
			mRecListener = null;
		}
		
		return path;		
	}

	public void init() {
		mProxy = new com.arcsoft.fullrelayjni.Mp4MuxProxy();
		mHandler = mProxy.AM_Mp4mux_Proxy_Init(0);
		mSaveDirPath = "";
	}
	
	// prepare for recording, return the muxer callback handle
	public long prepareForRecord(int audioType, String saveDirPath) {
		mSaveDirPath = saveDirPath;
		mProxy.AM_mp4mux_proxy_setlibrary(mHandler, saveDirPath);
		mProxy.AM_mp4mux_proxy_setavtype(mHandler, getAudioType(audioType), VIDEO_TYPE_H264);
		return mProxy.AM_mp4mux_proxy_getcb(mHandler);
	}

	public void startRecord(IRecordListener listener) {
		// Reset before the recording check, so even a repeated call during a recording restarts
		// the per-second count.
		lastTime = 0;
		
		if (mInRecording) {
			return;
		}
		
		mRecListener = listener;
		
		File file = new File(mSaveDirPath);
		boolean ret = true;
		if (!file.exists()) {
			ret = file.mkdirs();
		}
		
		// getFreeSpace counts bytes, and the log divides by 1048576, so 5,500,000 bytes prints as
		// 5 MB.
		long spaceMB = file.getFreeSpace();
		Log.d(TAG, String.format("path:%s, mkdir:%s, freeSpace:%d MB", file, ret, spaceMB/MIN_RECORD_SPACE));
		
		// If mkdirs fails or less than 1 MiB is free, the listener gets a non-manual failure with
		// the folder path in place of a file, and recording does not start.
		if (!ret || spaceMB < MIN_RECORD_SPACE) {
			if (mRecListener != null) {
				mRecListener.onRecordStop(false, mSaveDirPath, false);
			}
		} else {
			if (mRecListener != null) {
				mProxy.SetTCPBufferCB(mp4BufferCallback);
			}
			mInRecording = true;
			mProxy.AM_mp4mux_proxy_startrecord(mHandler);
		}
	}

	public String stopRecord() {
		return stopRecord(true);
	}

	public void uninit() {
		if (mInRecording) {
			stopRecord();
		}
		
		mSaveDirPath = "";
		mProxy.AM_mp4mux_proxy_uninit(mHandler);
		mRecListener = null;
	}
}
