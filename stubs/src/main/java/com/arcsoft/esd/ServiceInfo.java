// Stand-in for the ESD device-management cloud SDK (native, not served); fields as its callers in com.v2 use them.
package com.arcsoft.esd;

public class ServiceInfo {
    public int iServiceID;
    public String sServiceName;
    public int iDVRDays;
}
