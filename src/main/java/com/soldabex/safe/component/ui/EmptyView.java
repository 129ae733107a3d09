/*
 * Builds an empty-state panel by inflating a layout found by name through SdkCore storage. It then
 * sizes the panel's image from the screen width and fills its text and image from the
 * common_EmptyView XML attributes. Callers can later replace the text through setEmptyText.
 */
package com.soldabex.safe.component.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldabex.safe.sdk.internal.ScreenUtils;
import com.soldabex.safe.sdk.internal.SdkCore;

public class EmptyView extends LinearLayout {

	private TextView textView;
	private ImageView imageView;

	public EmptyView(Context context) {
		this(context, null);
	}

	public EmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int layout = SdkCore.getInstance().getStorage()
				.getLayoutId("common_layout_empty_view");
		SdkCore.getInstance().getStorage().getLayoutInflater()
				.inflate(layout, this);
		textView = (TextView) findViewById(SdkCore.getInstance().getStorage()
				.getId("text_view"));
		imageView = (ImageView) findViewById(SdkCore.getInstance().getStorage()
				.getId("image_view"));
		LayoutParams params = (LayoutParams) imageView.getLayoutParams();
		// Both sides scale with screen width against a 1080 base, keeping a 346:450 shape; on a
		// 720 px wide screen this gives 230 by 300.
		params.width = (ScreenUtils.getScreenWidth()*346)/1080;
		params.height = (ScreenUtils.getScreenWidth()*450)/1080;
		imageView.setLayoutParams(params);
		// attrs is null when the view is built from code through the one-argument constructor, so
		// this step is skipped and the layout's own text and image stay.
		if (attrs != null) {
			TypedArray typedArray = SdkCore.getInstance().getStorage()
					.obtainStyleable(attrs, "common_EmptyView");
			textView.setText(typedArray.getString(SdkCore.getInstance()
					.getStorage()
					.getStyleableId("common_EmptyView_empty_text")));
			int resourceId = typedArray.getResourceId(SdkCore.getInstance()
					.getStorage()
					.getStyleableId("common_EmptyView_empty_image"), -1);
			// -1 means the attribute was not set, so the image from the layout is kept.
			if (resourceId != -1) {
				imageView.setImageResource(resourceId);
			}

			// Recycled only after both values have been read, since a recycled TypedArray must not
			// be read again.
			typedArray.recycle();
		}
	}

	public void setEmptyText(@StringRes int id) {
		textView.setText(id);
	}

}
