/*
 * A SeekBar whose touch input can be switched off at runtime: while disabled, every touch event is
 * consumed before the SeekBar sees it, so the user cannot drag the thumb.
 */
package com.unicom.wohome.device.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class RecoderSeekBar extends SeekBar{

	/**
	 * Starts true, so a new bar behaves like a plain SeekBar until setCanTouchAble(false) is
	 * called.
	 */
	private boolean canTouchAble = true;

	public RecoderSeekBar(Context context) {
		super(context);

	}
	
	public RecoderSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecoderSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true claims the event without passing it to super, so neither progress nor the
		// thumb changes.
		if(!canTouchAble){
			return true;	
		}
		return super.onTouchEvent(event);
	}

	public void setCanTouchAble(boolean canTouchAble) {
		this.canTouchAble = canTouchAble;
	}

}
