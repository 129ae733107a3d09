/*
 * A SeekBar that ignores all touch input: onTouchEvent returns false without calling super, so
 * dragging does nothing and the touch goes unconsumed.
 */
package com.unicom.wohome.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class Myseekbar extends android.widget.SeekBar {

    public Myseekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Myseekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Myseekbar(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }


}
