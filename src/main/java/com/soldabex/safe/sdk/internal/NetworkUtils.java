/*
 * Reports whether the device has an active, connected network by asking ConnectivityManager for
 * its active NetworkInfo.
 */
package com.soldabex.safe.sdk.internal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    private static final String TAG = NetworkUtils.class.getSimpleName();

    public static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Returns false both when there is no active network and when one exists but is not yet
     * connected, for example while it is still connecting.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = NetworkUtils.getConnectivityManager(context);
        NetworkInfo netinfo = manager.getActiveNetworkInfo();
        if (netinfo != null && netinfo.isConnected()) {
            return true ;
        } else {
            return false ;
        }
    }
}
