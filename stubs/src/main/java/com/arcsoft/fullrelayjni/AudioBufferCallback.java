// Stand-in for the talk-back audio buffer SDK's callback interface (native SDK, not served).
package com.arcsoft.fullrelayjni;

public interface AudioBufferCallback {
    void HandleAudioBufferCB(byte[] data, int start, int duration, int format);
}
