/*
 * Stand-in for the 360 camera SDK (com.qihoo.jiasdk), which is not served anywhere.
 * Only the members the app calls; the camera and its cloud are not rebuilt: cameras,
 * their activation by wave id, settings and SD records are kept in memory (CameraCmdApi).
 */
package com.qihoo.jiasdk;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/** The surface a CameraPlayer draws on; here a black view. */
public class CameraVideoView extends View {
    public CameraVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
