/*
 * Logs the shared P2P session out through the given wrapper. It sets P2pManager's status to
 * logging out while Logout runs, which makes LoginTask wait, and then resets it to started. It
 * returns without doing anything when the wrapper is null or a logout is already in progress, and
 * it logs any exception without rethrowing it.
 */
package com.v2.clsdk.p2p;

import com.arcsoft.p2p.P2PWrapper;
import com.v2.clsdk.Log;

class LogoutTask {
    private static final String TAG = "LOGOUTP2PTASK";

    /**
     * Must match the same values in LoginTask.
     */
    private static final int P2P_STATUS_STARTED = 2;
    private static final int P2P_STATUS_LOGOUTING = 5;

    private final P2PWrapper wrapper;

    public LogoutTask(P2PWrapper wrapper) {
        this.wrapper = wrapper;
    }

    public void logout() {
        Log.d(TAG, "LogoutTask start");
        try {
            if (wrapper == null) {
                Log.d(TAG, "LogoutTask invalid args");
                return;
            }

            if (P2pManager.getInstance().getP2pStatus() == P2P_STATUS_LOGOUTING) {
                return;
            }

            Log.d(TAG, "LogoutTask processing logout");
            P2pManager.getInstance().setP2pStatus(P2P_STATUS_LOGOUTING);
            wrapper.Logout(false);
            P2pManager.getInstance().setP2pStatus(P2P_STATUS_STARTED);
            Log.d(TAG, "LogoutTask success");
        } catch (Exception e) {
            Log.info(TAG, e, "LogoutTask unknown error");
        }
    }
}
