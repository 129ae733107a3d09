// Stand-in for the Lechange open SDK's play-window event listener (the SDK is not served).
package com.lechange.opensdk.listener;

public abstract class LCOpenSDK_EventListener {
    public enum Direction {
        Up, Down, Left, Right, Left_up, Left_down, Right_up, Right_down
    }

    public enum ZoomType {
        ZOOM_IN, ZOOM_OUT
    }

    public void onPlayerResult(int windowId, String status, int errorCode) {
    }

    public void onPlayBegan(int windowId) {
    }

    public void onStreamCallback(int windowId, byte[] data, int size) {
    }

    public void onWindowLongPressBegin(int windowId, Direction direction, float x, float y) {
    }

    public void onWindowLongPressEnd(int windowId) {
    }

    public void onWindowDBClick(int windowId, float x, float y) {
    }

    public void onZooming(int windowId, float factor) {
    }

    public void onZoomEnd(int windowId, ZoomType type) {
    }

    public boolean onSlipBegin(int windowId, Direction direction, float x, float y) {
        return false;
    }

    public void onSlipping(int windowId, Direction direction, float prX, float prY, float dx, float dy) {
    }

    public void onSlipEnd(int windowId, Direction direction, float x, float y) {
    }
}
