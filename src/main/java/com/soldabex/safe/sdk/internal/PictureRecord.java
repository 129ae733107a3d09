/*
 * Pairs a recorded Picture with its bounds and optional clip bounds, which are set only from this
 * package. Only the picture can be read from outside.
 */
package com.soldabex.safe.sdk.internal;

import android.graphics.Picture;
import android.graphics.RectF;

public final class PictureRecord {
	private Picture picture;
	private RectF bounds;
	private RectF clipBounds = null;

	PictureRecord(Picture pic, RectF bounds) {
		this.picture = pic;
		this.bounds = bounds;
	}

	void setClipBounds(RectF clipBounds) {
		this.clipBounds = clipBounds;
	}

	public Picture getPicture() {
		return picture;
	}

}
