// Stand-in for the ESD device-management cloud SDK (native, not served); fields as its callers in com.v2 use them.
package com.arcsoft.esd;

public class ServicePurInfo {
    public String sProductKey;
    public int iStatus;
    public int iServiceID;
    public String sServiceName;
    public int iDVRDays;
    public String sProductId;
    public String renewProductId;
    public double dPrice;
    public double dOriginalPrice;
}
