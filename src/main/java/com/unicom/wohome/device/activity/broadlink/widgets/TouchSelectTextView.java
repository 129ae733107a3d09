/*
 * A text view that flips its own selected state each time a touch starts; the repeat-day dialog
 * reads that state back to build its day string.
 */
package com.unicom.wohome.device.activity.broadlink.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/*
this view to set repeat days event
 */
public class TouchSelectTextView extends AppCompatTextView {

    public TouchSelectTextView(Context context) {
        super(context);
    }

    public TouchSelectTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchSelectTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                System.out.println("touch---" + event.getAction());
                if (isSelected()) {
                    this.setSelected(false);
                } else {
                    this.setSelected(true);
                }
                break;
        }
        // Returning false without calling super means the view gets no further events of the
        // gesture and fires no click listener. The toggle happens only on ACTION_DOWN.
        return false;
    }

}
