/*
 * Stand-in for the GrowingIO analytics SDK's VdsAgent (not served by any registry).
 * The show* and set* calls stand where the plain call stood in the code, so they do what the
 * plain call does; the click, page and fragment hooks are analytics and record nothing.
 */
package com.growingio.android.sdk.agent;

import android.app.Dialog;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.Toast;

public final class VdsAgent {

    private VdsAgent() {
    }

    public static void showToast(Toast toast) {
        toast.show();
    }

    public static void showDialog(Dialog dialog) {
        dialog.show();
    }

    public static void showAtLocation(PopupWindow window, View parent, int gravity, int x, int y) {
        window.showAtLocation(parent, gravity, x, y);
    }

    public static void showAsDropDown(PopupWindow window, View anchor, int x, int y) {
        window.showAsDropDown(anchor, x, y);
    }

    public static void showDialogFragment(android.support.v4.app.DialogFragment fragment,
                                          android.support.v4.app.FragmentManager manager, String tag) {
        fragment.show(manager, tag);
    }

    public static void showDialogFragment(android.app.DialogFragment fragment,
                                          android.app.FragmentManager manager, String tag) {
        fragment.show(manager, tag);
    }

    public static void setWebChromeClient(WebView webView, WebChromeClient client) {
        webView.setWebChromeClient(client);
    }

    public static void onClick(Object source, View view) {
    }

    public static void onClick(Object source, android.content.DialogInterface dialog, int which) {
    }

    public static void onItemClick(Object source, AdapterView<?> parent, View view, int position, long id) {
    }

    public static void onOptionsItemSelected(Object source, MenuItem item) {
    }

    public static void handleClickResult(Boolean handled) {
    }

    public static void onNewIntent(Object source, android.content.Intent intent) {
    }

    public static void onReceiveLocation(Object source, Object location) {
    }

    public static void onStopTrackingTouch(Object source, android.widget.SeekBar seekBar) {
    }

    public static void onFragmentResume(Object fragment) {
    }

    public static void onFragmentPause(Object fragment) {
    }

    public static void onFragmentHiddenChanged(Object fragment, boolean hidden) {
    }

    public static void setFragmentUserVisibleHint(Object fragment, boolean visible) {
    }
}
