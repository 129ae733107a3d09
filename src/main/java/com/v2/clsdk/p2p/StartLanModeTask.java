/*
 * Starts the P2P library's LAN pattern for this device and reports the outcome as a
 * StartLanModeResult. execute checks its inputs in order: a missing Context gives INVALID_PARAMS,
 * and a missing wrapper gives INITIALING or NOT_INITED depending on the P2pManager status.
 * Otherwise the node id and app id go to StartLANPattern, whose return code becomes the result
 * code.
 */
package com.v2.clsdk.p2p;

import android.content.Context;

import com.arcsoft.p2p.P2PWrapper;
import com.v2.clsdk.ErrorDef;
import com.v2.clsdk.CameraSdk;
import com.v2.clsdk.Log;
import com.v2.clsdk.utils.DeviceUtils;

public class StartLanModeTask {

    private static final String TAG = "STARTLANMODETASK";

    private Context context;
    private P2PWrapper p2pWrapper;

    public StartLanModeTask(Context context, P2PWrapper p2pWrapper) {
        this.context = context;
        this.p2pWrapper = p2pWrapper;
    }

    /**
     * The node id is "ANDLC_" followed by the lower-case MAC that DeviceUtils reports for the
     * context.
     */
    private String buildNodeId() {
        String mac = DeviceUtils.getMacLower(context);
        return "ANDLC_" + mac;
    }

    private String getAppId() {
        return CameraSdk.getAppId();
    }

    public StartLanModeResult execute() {
        // Starts at -1, but each of the three branches below overwrites the code.
        StartLanModeResult result = new StartLanModeResult(-1);
        Log.d(TAG, "start");

        if (context == null) {
            result.setCode(ErrorDef.INVALID_PARAMS);
        } else if (p2pWrapper == null) {
            // A null wrapper is reported from the manager's status, so callers can tell "still
            // initialising" from "never initialised".
            int status = P2pManager.getInstance().getP2pStatus();
            if (status == P2pManager.Status_Initializing) {
                result.setCode(ErrorDef.INITIALING);
            } else {
                result.setCode(ErrorDef.NOT_INITED);
            }
        } else {
            String node = buildNodeId();
            String appId = getAppId();

            Log.d(TAG, String.format("start Lan pattern, node=[%s], app=[%s]", node, appId));
            result.setCode(p2pWrapper.StartLANPattern(node, appId));
        }

        Log.d(TAG, String.format("end, result=[%s]", result.getCode()));
        return result;
    }
}
