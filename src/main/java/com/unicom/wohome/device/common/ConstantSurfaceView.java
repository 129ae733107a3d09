package com.unicom.wohome.device.common;

import android.content.Context;
import android.view.SurfaceView;

/**
 * 视频画面：大小只由调用方给的布局参数决定，显示期间保持屏幕常亮。
 */
public class ConstantSurfaceView extends SurfaceView {
    public ConstantSurfaceView(Context context) {
        super(context);
        setKeepScreenOn(true);
    }
}
