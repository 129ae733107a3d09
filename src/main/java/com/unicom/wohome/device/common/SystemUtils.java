/*
 * Static helpers for activity screens: hiding the soft keyboard, and getting date and time
 * formatters.
 */
package com.unicom.wohome.device.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.SimpleDateFormat;

public class SystemUtils {

	/**
	 * 隐藏软键盘
	 * @param activity
	 */
	public static void hideSoftwareKeyboard(Activity activity, View tipView) {
	    try {
	        // A null view falls back to the window's decor view, whose token is enough to close
	        // the keyboard for the whole window.
	        if (tipView==null) {
	            tipView = activity.getWindow().getDecorView();
	        }
	        
	        InputMethodManager inputMethodManager = (InputMethodManager) activity
	                .getSystemService(Activity.INPUT_METHOD_SERVICE);
	        // With HIDE_NOT_ALWAYS, a keyboard that the user forced open stays open.
	        inputMethodManager.hideSoftInputFromWindow(
	        		tipView.getWindowToken(),
	                InputMethodManager.HIDE_NOT_ALWAYS);
	    }catch(Exception e) {
	        e.printStackTrace();
	    }
	}

	public static java.text.DateFormat getDateFormat(Context context) {
		// Follows the user's locale and system date settings.
		return android.text.format.DateFormat.getDateFormat(context);
	}

	public static SimpleDateFormat getTimeFormat() {
		// A new instance is built on each call, giving 24-hour time plus a time-zone name, for
		// example 14:05:09 followed by the zone.
		return new SimpleDateFormat("HH:mm:ss z");
	}
}
