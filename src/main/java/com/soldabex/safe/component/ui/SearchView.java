/*
 * Turns a UIEditText inflated by name into a search box, taking its hint and background from the
 * common_SearchView attributes and managing its cursor and focus. Clicking the field shows the
 * cursor. The keyboard's Done action or the input method finishing its composing text hides the
 * cursor again. Done also clears focus and hides the soft keyboard through KeyboardUtils, and
 * every editor action is reported as handled.
 */
package com.soldabex.safe.component.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldabex.safe.sdk.internal.KeyboardUtils;
import com.soldabex.safe.sdk.internal.SdkCore;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class SearchView extends LinearLayout {

	private UIEditText keywordEditText;

	public SearchView(Context context) {
		this(context, null);
	}

	public SearchView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		inflate(
				context,
				SdkCore.getInstance().getStorage()
						.getLayoutId("common_view_search"), this);
		keywordEditText = (UIEditText) findViewById(SdkCore.getInstance()
				.getStorage().getId("keyword_text_view"));

		if (attrs != null) {

			TypedArray typedArray = SdkCore.getInstance().getStorage()
					.obtainStyleable(attrs, "common_SearchView");

			String hint = typedArray.getString(SdkCore.getInstance()
					.getStorage()
					.getStyleableId("common_SearchView_search_hint"));

			Drawable backGround = typedArray.getDrawable(SdkCore.getInstance()
					.getStorage()
					.getStyleableId("common_SearchView_search_background"));

			keywordEditText.setHint(hint);

			// A missing background attribute yields null, and the layout's own background is then
			// kept.
			if (backGround != null) {
				keywordEditText.setBackgroundDrawable(backGround);
			}

			typedArray.recycle();
		}

		keywordEditText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							String content = v.getText().toString().trim();
						}
						// Done ends editing: the cursor is hidden, a layout pass is requested,
						// focus is dropped and the keyboard is closed, in that order.
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							keywordEditText.setCursorVisible(false);
							keywordEditText.requestLayout();
							keywordEditText.clearFocus();
							KeyboardUtils.hideKeyboard(keywordEditText,
									getContext());
						}
						// Returning true for every action id stops the default handling of editor
						// actions from running.
						return true;
					}
				});
		keywordEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String content = s.toString().trim();
			}
		});
		keywordEditText.setOnClickListener(new OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				// Passes the click to VdsAgent before handling it.
				VdsAgent.onClick(this, v);
				// Focus is requested only when the field lacks it, so clicking a focused field
				// only shows the cursor again.
				if (!keywordEditText.hasFocus()) {
					keywordEditText.requestLayout();
					keywordEditText.requestFocus();
				}
				keywordEditText.setCursorVisible(true);
			}
		});

		// Called through the wrapped input connection each time composing text is finished, which
		// hides the cursor until the next click.
		keywordEditText.setComposingFinishListener(new UIEditText.ComposingFinishListener() {
			@Override
			public void onComposingFinished() {
				keywordEditText.setCursorVisible(false);
			}
		});
	}

}
