/*
 * Runs an AudioTalker on its own, with no camera stream, and forwards its raw audio buffers to an
 * optional FullRelayProxy.AudioDataCallback. The talker is created on the first startAudioTalker,
 * reused by later start and stop pairs and released by uninit, after which the next start builds a
 * fresh one.
 */
package com.v2.clsdk.fullrelay;

import com.arcsoft.fullrelayjni.AudioBufferCallback;
import com.v2.clsdk.Log;
import com.v2.clsdk.utils.PathUtils;

public class PureAudioProxy {

	private AudioTalker audioTalker;
	private FullRelayProxy.AudioDataCallback dataCallback;
	
	private AudioBufferCallback audioBufferCallback = new AudioBufferCallback() {
		
		@Override
		public void HandleAudioBufferCB(byte[] data, int start, int duration, int type) {
			// Logging is throttled the same way as in FullRelayProxy: only buffers whose start is
			// a multiple of 1000 are logged.
			if (start % 1000 == 0)
				Log.d("PureAudioProxy", String.format("Rec AudioBuffer data len:%s, start:%d, duration:%d, type: %d", 
							data.length, start, duration, type));	
			
			if (dataCallback != null) {
				dataCallback.HandleAudioBufferCB(data, start, duration, type);
			}
		}
	};
	
	public long getAudioTalkerDecibel() {
		if (audioTalker == null) {
			return 0;
		} else {
			return audioTalker.getDecibel();
		}
	}

	public void startAudioTalker(long timeout, int audioFormat, FullRelayProxy.AudioDataCallback audioDataCallback) {
		Log.d("PureAudioProxy", "startAudioTalker enter");
		
		// audioFormat is used only when the talker is created; later calls with a different format
		// keep the first one until uninit.
		if (audioTalker == null) {
			audioTalker = new AudioTalker();
			audioTalker.init(audioFormat, PathUtils.getFilesDir() + "ArcPlugin.ini");
		}
			
		// Passing null keeps any data callback set earlier.
		if (audioDataCallback != null) {
			dataCallback = audioDataCallback;
			audioTalker.setCallback(audioBufferCallback);
		}
		
		audioTalker.start(timeout);
		
		Log.d("PureAudioProxy", "startAudioTalker leave");
	}

	public void stopAudioTalker() {
		Log.d("PureAudioProxy", "stopAudioTalker enter");
			
		if (audioTalker != null) {
			audioTalker.stop();
			
			Log.d("PureAudioProxy", "mAudioTalker stopped");
		} else {
			Log.d("PureAudioProxy", "mAudioTalker == null");
		}
		
		Log.d("PureAudioProxy", "stopAudioTalker leave");
	}

	public void uninit() {
		Log.d("PureAudioProxy", "uninit enter");

		stopAudioTalker();
			
		if (audioTalker != null) {
			audioTalker.uninit();
			audioTalker = null;
		}
		
		Log.d("PureAudioProxy", "uninit leave");
	}
}
