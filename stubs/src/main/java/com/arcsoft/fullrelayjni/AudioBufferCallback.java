package com.arcsoft.fullrelayjni;

// Stand-in for the talk-back audio buffer SDK's callback interface (native SDK, not served).

public interface AudioBufferCallback {
    void HandleAudioBufferCB(byte[] data, int start, int duration, int format);
}
