// Stand-in for the talk-back audio buffer SDK (native, not served): it records nothing; the handle
// only tracks whether talking is started.
package com.arcsoft.fullrelayjni;

public class AudioBufferProxy {
    private static long nextHandle = 1;
    private AudioBufferCallback callback;
    private boolean started;

    public synchronized long AM_Audio_Buffer_Init(String ini, int sampleRate, long format) {
        return nextHandle++;
    }

    public void AM_Audio_Buffer_Uninit(long handle) {
        started = false;
    }

    public void SetAudioBufferCB(AudioBufferCallback cb) {
        callback = cb;
    }

    public void AM_Audio_Buffer_Add_Recorder_Callback(long handle, boolean add) {
    }

    public int AM_Audio_Buffer_Start(long handle, Object o, long audioOutput) {
        started = handle != 0;
        return started ? 0 : -1;
    }

    public void AM_Audio_Buffer_Stop(long handle) {
        started = false;
    }

    public long AM_Audio_Buffer_Get_Recorder_Audio_Sessionid(long handle) {
        return 0;
    }

    public long AM_Audio_Buffer_Get_Recorder_Audio_Decibel(long handle) {
        return 0;
    }
}
