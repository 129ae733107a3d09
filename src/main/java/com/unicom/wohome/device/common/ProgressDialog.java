package com.unicom.wohome.device.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 视频窗口上的加载提示：转圈加一行文字。setStart 显示，setStop 隐藏。
 */
public class ProgressDialog extends LinearLayout {
    private TextView mText;

    public ProgressDialog(Context context) {
        this(context, null);
    }

    public ProgressDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mText = new TextView(context);
        mText.setTextColor(0xffffffff);
        mText.setGravity(Gravity.CENTER);
        addView(mText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setVisibility(View.GONE);
    }

    public void setStart(String msg) {
        mText.setText(msg);
        setVisibility(View.VISIBLE);
    }

    public void setStop() {
        setVisibility(View.GONE);
    }
}
