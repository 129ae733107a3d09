/*
 * Runs device registration on its own thread and reports an error code and connection id to a
 * listener. Both requests go through SetupApiModule, so an installed interceptor replaces them.
 * Callers build it with a CamDev, attach a listener with the chained setter, then start it;
 * interrupt drops the listener so no later result is delivered.
 */
package com.fenvavel.opensdk.setup.conn;

import com.fenvavel.opensdk.api.model.CamLive;
import com.fenvavel.opensdk.api.response.CamMetaResponse;
import com.fenvavel.opensdk.api.response.RegisterDevResponse;
import com.fenvavel.opensdk.setup.SetupApiModule;
import com.fenvavel.opensdk.setup.model.CamDev;

public class RegisterDevRunnable extends Thread {
    private CamDev dev;
    private RegisterDevListener listener;

    public RegisterDevRunnable(CamDev dev) {
        super();
        this.dev = dev;
    }

    public RegisterDevRunnable setRegisterDevListener(RegisterDevListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void interrupt() {
        listener = null;
        super.interrupt();
    }

    @Override
    public void run() {
        // Thread.run does nothing here, since no Runnable was given to the constructor.
        super.run();
        RegisterDevResponse res = SetupApiModule.interceptorRegisterDevice(dev);
        int code = res.getErrorCode();
        String cid = "";
        // On code 1, a response connect type of 2 takes the connect id and any other value takes
        // the stream id.
        if (code == 1) {
            if (res.getConnectType() == 2) {
                cid = res.getConnectId();
            } else {
                cid = res.getStreamId();
            }
        } else if (code == 31350) {
            // already registered: read the connect id from the camera's metadata
            CamMetaResponse camRes = SetupApiModule.interceptorCamMeta(dev);
            CamLive camLive = camRes.getCamLive();
            // A null live entry or a data type other than 0 turns the result into code 31354 with
            // an empty cid.
            if (camLive != null && camLive.getDataType() == 0) {
                if (camLive.getConnectType() == 2) {
                    cid = camLive != null ? camLive.getConnectCid() : "";
                } else {
                    cid = camLive != null ? camLive.getStreamId() : "";
                }
            } else {
                code = 31354;
            }
        }

        // Read once into a local so an interrupt after the null check cannot null it before the
        // call; any other code passes through with an empty cid.
        RegisterDevListener l = listener;
        if (l != null) {
            l.onRegisterDev(code, cid);
        }
    }


    public interface RegisterDevListener {
        public void onRegisterDev(int errorCode, String cid);
    }

}
