// Stand-in for the push-notification SDK's device registration result (native SDK, not served).
package com.arcsoft.upns;

public class Ret_RegisterDevice {
    public int iRetCode;
    public int iDeviceID;
    public String strDetail;
    public String strError;
}
