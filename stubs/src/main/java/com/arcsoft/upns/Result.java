// Stand-in for the push-notification SDK's result holder (native SDK, not served).
package com.arcsoft.upns;

public class Result {
    public int iRetCode;
    public String strDetail;
    public String strError;
}
