/*
 * An EditText that reports when the input method finishes composing text. Each input connection it
 * creates is wrapped in ComposingInputConnection. Its finishComposingText calls the wrapped
 * connection first, then the registered listener, and returns the wrapped connection's result.
 */
package com.soldabex.safe.component.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

public class UIEditText extends EditText {

	private ComposingFinishListener composingListener;

	public UIEditText(Context context) {
		super(context);
	}

	public UIEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UIEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setComposingFinishListener(ComposingFinishListener listener) {
		// Only one listener is kept; a new call replaces it, and passing null stops notifications.
		composingListener = listener;
	}

	public static interface ComposingFinishListener {
		public void onComposingFinished();
	}

	final class ComposingInputConnection extends InputConnectionWrapper {
		ComposingInputConnection(InputConnection target, boolean mutable) {
			super(target, mutable);
		}

		@Override
		public boolean finishComposingText() {
			// Calls the wrapped connection first, so the listener runs after the composing text is
			// finished.
			boolean success = super.finishComposingText();
			if (composingListener != null) {
				composingListener.onComposingFinished();
			}
			return success;
		}
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		InputConnection inputConnection = super.onCreateInputConnection(outAttrs);
		// This wrapping is what routes finishComposingText calls to the listener.
		return new ComposingInputConnection(inputConnection, false);
	}

}
