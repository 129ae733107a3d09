// Stand-in for the native camera player (not served); see ArcMediaPlayer. The camera-specific settings
// are accepted and kept no further.
package com.arcsoft.MediaPlayer;

import android.content.Context;

import java.nio.ByteBuffer;

public class CameraPlayer extends ArcMediaPlayer {
    private long[] timeline;

    public void setConfigFile(Context context, String path) {
    }

    public void setBenchmark(int value) {
    }

    public void setDisplayRate(int rate) {
    }

    public void setHardwareMode(boolean hardware) {
    }

    public void setFEDewarpMountType(long type, long mode) {
    }

    public void setFEYUVBuffer(ByteBuffer buffer, int length, int flag) {
    }

    public void setConfig(int id, int value) {
    }

    public void getConfig(int id, int[] out) {
        out[0] = 0;
    }

    public boolean isP2PConnected() {
        return false;
    }

    public void setTimelineList(long[] timeline) {
        this.timeline = timeline;
    }

    public void setExternalData(byte[] data, int value) {
    }

    public void setLogLevel(int level) {
    }
}
