/*
 * Draws a vertical A–Z and # index as one block centred in the view, and tracks which label is
 * under the user's finger. Touch handling maps the y position to a label index using the same
 * start offset that drawing uses. It stores that index in selectedIndex and redraws, so the label
 * appears bold in a different color. Lifting the finger resets the selection to -1.
 */
package com.soldabex.safe.component.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.soldabex.safe.sdk.internal.ScreenUtils;

public class SideBar extends View {

	private Paint paint;
	private int itemHeight;
	private int selectedIndex = -1;

	public static String[] INDEX_LABELS = { "A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
			"U", "V", "W", "X", "Y", "Z", "#" };

	public SideBar(Context context) {
		super(context);
		initPaint();
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaint();
	}

	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(ScreenUtils.dp2px(13.0F));
		itemHeight = ScreenUtils.dp2px(15.0F);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int areaHeight = getHeight();

		// Top margin that centres the 27 slots vertically; with itemHeight 45 and height 1615 it
		// is (1615 - 1215) / 2 = 200.
		int start = (areaHeight - INDEX_LABELS.length * itemHeight) / 2;

		for (int i = 0; i < INDEX_LABELS.length; i++) {
			if (i == selectedIndex) {
				paint.setColor(0xFF2196F3);
				paint.setFakeBoldText(true);
			} else {
				paint.setColor(0xFF58B5FF);
				paint.setFakeBoldText(false);
			}
			float xPos = width / 2 - paint.measureText(INDEX_LABELS[i]) / 2;
			// y is the text baseline, placed at the bottom of slot i.
			float yPos = start + itemHeight * (i + 1);
			canvas.drawText(INDEX_LABELS[i], xPos, yPos, paint);
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();

		float y = event.getY();

		int areaHeight = getHeight();

		int start = (areaHeight - itemHeight * INDEX_LABELS.length) / 2;

		int lastIndex = selectedIndex;

		// The divisor equals the block height, apart from rounding in start, so each slot maps to
		// one index: with start 200 and itemHeight 45, y = 290 gives 90 * 27 / 1215 = 2, label C.
		int index = (int) ((y - start) * INDEX_LABELS.length / (areaHeight - 2 * start));

		switch (action) {
		// Down, move and every other action except up select the touched label. Indices outside
		// 0..26 are ignored, and the view redraws only when the index changes.
		default:
			if (lastIndex != index && index >= 0 && index < INDEX_LABELS.length) {
				selectedIndex = index;
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			selectedIndex = -1;
			invalidate();
			break;
		}
		// Every event is consumed, and the base View's touch dispatch never runs.
		return true;
	}
}
