/*
 * Wraps a native audio buffer used for talking to a device. init creates the proxy and a native
 * handle, and start can hook a recorder callback, starts the buffer and may attach the platform
 * echo canceler to the recorder's session. stop undoes start in reverse order, and uninit frees
 * the handle and drops the proxy so a later init builds a new one. setCallback must come before
 * start to have any effect, and init must come before start, stop and getDecibel, which otherwise
 * only log.
 */
package com.v2.clsdk.fullrelay;

import android.media.audiofx.AcousticEchoCanceler;
import android.os.Build;

import com.arcsoft.fullrelayjni.AudioBufferCallback;
import com.arcsoft.fullrelayjni.AudioBufferProxy;
import com.v2.clsdk.Log;

class AudioTalker {
	
	/**
	 * Runs once, on first use of the class. If either library is missing, that is logged.
	 */
	static
	{
		// Both loads share one try, so the second library is tried only if the first loads; the
		// error is only logged, so class initialization still completes.
		try {
			System.loadLibrary("audiobuffer");
			System.loadLibrary("mv3_mediarecorder");
		} catch (UnsatisfiedLinkError e) {
			Log.w("AUDIOTALKER", "load libs for audio talker error: " + e.getMessage());
		}
	}
	
	/**
	 * Static, so it is shared by every instance; when true, init takes the 48000 branch whatever
	 * audioCount is.
	 */
	private static boolean highSampleRate = false;
	
	/**
	 * Read from the native recorder in enableEchoCanceler; 0 blocks creating an echo canceler.
	 */
	private long audioSessionId = 0;
    /**
     * At most one echo canceler is held, because enableEchoCanceler releases any previous one
     * before creating another.
     */
    private AcousticEchoCanceler echoCanceler = null;
	private AudioBufferProxy audioBufferProxy;
	/**
	 * Native handle from init; 0 makes start, stop and getDecibel skip their native calls and only
	 * log.
	 */
	private long audioBufferHandle;
	/**
	 * Read by start to add and by stop to remove the recorder callback; null skips both steps.
	 */
	private AudioBufferCallback audioBufferCallback = null;
	
	public void uninit()
	{
	    Log.d("AUDIOTALKER", "AudioTalk uninit enter");
		if (audioBufferProxy != null)
		{
			if (audioBufferHandle != 0)
			{
				Log.d("AUDIOTALKER", "uninit AudioBufferHandle: "+audioBufferHandle);
				audioBufferProxy.AM_Audio_Buffer_Uninit(audioBufferHandle);
			}
			// Clearing the proxy is what lets the next init run again, and it makes a second
			// uninit do nothing.
			audioBufferProxy = null;
		}
		Log.d("AUDIOTALKER", "AudioTalk uninit leave");
	}
	
	public void init(int audioCount, String DeviceName) 
	{
		Log.d("AUDIOTALKER", "AudioTalk init enter: "+DeviceName);
		// Guarded on the proxy, so calling init again without uninit keeps the first handle and
		// ignores the new arguments.
		if(audioBufferProxy == null)
		{
			audioBufferProxy = new AudioBufferProxy();
			// highSampleRate wins, then audioCount 2 passes 8000, and anything else passes 16000;
			// for example, audioCount 1 with highSampleRate false passes 16000 and its paired
			// constant.
			if (highSampleRate) {
				audioBufferHandle = audioBufferProxy.AM_Audio_Buffer_Init(DeviceName, 48000, 1633772320L);
			} else if (audioCount == 2) {
				audioBufferHandle = audioBufferProxy.AM_Audio_Buffer_Init(DeviceName, 8000,   925970785L);
			}else {
				audioBufferHandle = audioBufferProxy.AM_Audio_Buffer_Init(DeviceName, 16000, 926037536L);
			}
			Log.d("AUDIOTALKER", "init AudioBufferHandle: "+audioBufferHandle);
		}
		Log.d("AUDIOTALKER", "AudioTalk leave");
	}
	
	public void start(long audioOutputPointer) {
		Log.d("AUDIOTALKER", "AudioBufferProxy start enter");
		if(audioBufferProxy != null) {
			if (audioBufferHandle != 0)
			{
				Log.d("AUDIOTALKER", "start AudioBufferHandle: "+audioBufferHandle);
				Log.d("AUDIOTALKER", "EchoCanceler getAudioOutputPointer():" + audioOutputPointer);
				// The callback is registered before AM_Audio_Buffer_Start so the recorder is
				// hooked before audio starts; with no callback the buffer starts without one.
				if (audioBufferCallback != null)
				{
					audioBufferProxy.SetAudioBufferCB(audioBufferCallback);
					audioBufferProxy.AM_Audio_Buffer_Add_Recorder_Callback(audioBufferHandle, true);
				}
				// The start result is only logged, and the echo canceler step below runs whatever
				// it returns.
				int ret = audioBufferProxy.AM_Audio_Buffer_Start(audioBufferHandle, null, audioOutputPointer);
				Log.d("AUDIOTALKER", "AM_Audio_Buffer_Start: "+ret);
				// A zero output pointer skips the echo canceler, so it is attached only when an
				// output is given.
				if (audioOutputPointer != 0) {
					Log.d("AUDIOTALKER", "EchoCanceler: system AcousticEchoCanceler start");
					enableEchoCanceler();
				}
			}
			else {
				Log.d("AUDIOTALKER", "start AudioBufferHandle: "+audioBufferHandle);
			}
		} else {
			Log.d("AUDIOTALKER", "AudioBufferProxy == null");
		}
		Log.d("AUDIOTALKER", "AudioBufferProxy start leave");
	}

	/**
	 * Must be called before start to take effect, because start reads this field only once.
	 */
	public void setCallback(AudioBufferCallback audioBufferCallback) {
		this.audioBufferCallback = audioBufferCallback;
	}

	/**
	 * Precondition: init has run, since the proxy is dereferenced here without a check.
	 */
	public void enableEchoCanceler() {
        releaseEchoCanceler();
        audioSessionId = audioBufferProxy.AM_Audio_Buffer_Get_Recorder_Audio_Sessionid(audioBufferHandle);
		Log.d("AUDIOTALKER", "EchoCanceler start on audioSessionId:" + audioSessionId);
        // All three conditions must hold, otherwise nothing is created and echoCanceler stays null
        // after the release above; create takes the long session id cast to int.
        if(android.os.Build.VERSION.SDK_INT >= 16 && audioSessionId != 0 && AcousticEchoCanceler.isAvailable()) {
            echoCanceler = AcousticEchoCanceler.create((int) audioSessionId);
            if (echoCanceler != null) {
                // setEnabled is called only when the effect is off, and its result is logged, not
                // acted on.
                if (echoCanceler.getEnabled()) {
                    Log.d("AUDIOTALKER", String.format("EchoCanceler getEnabled(): already enabled"));
                } else {
                    int ret = echoCanceler.setEnabled(true);
                    Log.d("AUDIOTALKER", String.format("EchoCanceler setEnable(true): %s[0:success,-5:invalid operation,-7:dead object]", ret));
                    Log.d("AUDIOTALKER", String.format("EchoCanceler getEnabled() after setEnable(true): %s", echoCanceler.getEnabled()));
                }
            } else {
                Log.d("AUDIOTALKER", String.format("EchoCanceler create() failed!"));
            }
        }
	}

    /**
     * Disables the effect if it is on, releases it, then nulls the field, so calling again, as
     * stop does after start, does nothing more.
     */
    public void releaseEchoCanceler() {
        if(echoCanceler != null) {
			Log.d("AUDIOTALKER", String.format("EchoCanceler getEnabled() before release: %s", echoCanceler.getEnabled()));
            Log.d("AUDIOTALKER", String.format("EchoCanceler release!"));
            if(echoCanceler.getEnabled()) {
                int ret = echoCanceler.setEnabled(false);
                Log.d("AUDIOTALKER", String.format("EchoCanceler setEnable(false): %s[0:success,-5:invalid operation,-7:dead object]", ret));
            }
			Log.d("AUDIOTALKER", String.format("EchoCanceler getEnabled() after release: %s", echoCanceler.getEnabled()));
            echoCanceler.release();
            echoCanceler = null;
        }
    }
	
	public void stop()
	{
		Log.d("AUDIOTALKER", "AudioBufferProxy stop enter");
		if(audioBufferProxy != null)
		{
			if (audioBufferHandle != 0)
			{
				// The echo canceler goes before the native buffer stops, the reverse of the order
				// in start.
				releaseEchoCanceler();
				Log.d("AUDIOTALKER", "stop AudioBufferHandle: "+audioBufferHandle);
				audioBufferProxy.AM_Audio_Buffer_Stop(audioBufferHandle);
                // The callback is removed with false only when one was set, matching the add in
                // start.
                if (audioBufferCallback != null) {
                    audioBufferProxy.AM_Audio_Buffer_Add_Recorder_Callback(audioBufferHandle, false);
                }
			}
			else {
				Log.d("AUDIOTALKER", "stop AudioBufferHandle: "+audioBufferHandle);
			}
		}
		else {
			Log.d("AUDIOTALKER", "AudioBufferProxy == null");
		}
		Log.d("AUDIOTALKER", "AudioBufferProxy stop leave");
	}
	
	public long getHandle() {
		Log.d("AUDIOTALKER", "getAudioTalkerHandle: "+audioBufferHandle);
		return audioBufferHandle;
	}
	
	/**
	 * Returns 0 when there is no proxy or handle, so a 0 result does not by itself tell a missing
	 * buffer from a real reading.
	 */
	public long getDecibel() {
		long ret = 0;
		Log.d("AUDIOTALKER", "getDecibel start enter");
		if(audioBufferProxy != null) {
			if (audioBufferHandle != 0) {
				Log.d("AUDIOTALKER", "start getDecibel: "+audioBufferHandle);
				ret = audioBufferProxy.AM_Audio_Buffer_Get_Recorder_Audio_Decibel(audioBufferHandle);
			}
			else {
				Log.w("AUDIOTALKER", "start getDecibel: "+audioBufferHandle);
			}
		} else {
			Log.w("AUDIOTALKER", "getDecibelAudioBufferProxy == null");
		}
		Log.d("AUDIOTALKER", "getDecibel start leave");
		return ret;
	}
	
}
