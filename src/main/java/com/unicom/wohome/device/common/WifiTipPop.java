/*
 * A popup that shows a layout centred on screen as soon as it is constructed. It fills the height
 * and uses the caller's width. Taps outside it are swallowed, so the image with id iv_close is the
 * way the user closes it.
 */
package com.unicom.wohome.device.common;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.unicom.wohome.R;

public class WifiTipPop extends PopupWindow {
	Context mContext;
	private View mContentView;
	private LayoutInflater mInflater;

	/**
	 * The layout passed in must contain an ImageView with id iv_close, because its click listener
	 * is attached without a null check.
	 */
	public WifiTipPop(Context context, int w, int layoutId) {
		super(context);
		this.mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContentView = mInflater.inflate(
				layoutId, null);

		setContentView(mContentView);
		setWidth(w);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setTouchable(true);
		// Outside touches are consumed here, so the popup's default outside-touch handling never
		// sees them.
		setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {

					return true;
				}
				return false;
			}
		});

		ImageView iv_close=(ImageView)mContentView.findViewById(R.id.iv_close);
		iv_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View view) {
				// The click is reported to the analytics agent before the popup is dismissed.
				VdsAgent.onClick(this, view);
				WifiTipPop.this.dismiss();
			}
		});
		
		// An empty ColorDrawable background is set before the popup is shown.
		setBackgroundDrawable(new ColorDrawable());
		VdsAgent.showAtLocation((PopupWindow) this, mContentView, Gravity.CENTER, 0, 0);

	}


}
