/*
 * An ImageView that keeps a width-to-height ratio, read from the smart_image_view ratio attribute,
 * when its parent fixes exactly one side. The size of the fixed side, minus padding, sets the
 * other side as an exact spec before the normal ImageView measuring runs.
 */
package com.soldabex.safe.component.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.soldabex.safe.sdk.internal.SdkCore;

public class SmartImageView extends ImageView {

	private float ratio = 1260 * 1.0f / 1000;

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = SdkCore.getInstance().getStorage()
				.obtainStyleable(attrs, "smart_image_view");
		// Without the attribute the ratio becomes 0, which turns off both adjustments in
		// onMeasure.
		ratio = typedArray.getFloat(SdkCore.getInstance().getStorage()
				.getStyleableId("smart_image_view_ratio"), 0.0f);
	}

	public SmartImageView(Context context) {
		this(context, null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
		int widthTotal = View.MeasureSpec.getSize(widthMeasureSpec)
				- getPaddingLeft() - getPaddingRight();
		int heightTotal = View.MeasureSpec.getSize(heightMeasureSpec)
				- getPaddingTop() - getPaddingBottom();

		if (widthMode == View.MeasureSpec.EXACTLY
				&& heightMode != View.MeasureSpec.EXACTLY && ratio != 0.0f) {
			// Height is width divided by ratio, rounded: width 1000 with ratio 1.26 gives 1000 /
			// 1.26 + 0.5 = 794.
			int heightSize = (int) (widthTotal / ratio + 0.5f);
			heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(heightSize,
					View.MeasureSpec.EXACTLY);
		} else if (widthMode != View.MeasureSpec.EXACTLY
				&& heightMode == View.MeasureSpec.EXACTLY && ratio != 0.0f) {
			// Width is height times ratio, rounded: height 500 with ratio 1.26 gives 630.5, cast
			// to 630.
			int widthSize = (int) (heightTotal * ratio + 0.5f);
			widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(widthSize,
					View.MeasureSpec.EXACTLY);
		}

		// When both sides are exact or neither is, the parent's specs pass through unchanged.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
