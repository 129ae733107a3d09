/*
 * Fetches the purchasable cloud services for a device and keeps those that belong to this app. The
 * LeCam call returns every service with its status. The loop keeps entries whose product key
 * equals the SDK app id, ignoring case, and whose status is zero or more, then returns them with
 * the call's return code.
 */
package com.v2.clsdk.esd;

import android.text.TextUtils;

import com.arcsoft.esd.LeCam;
import com.arcsoft.esd.Ret_GetServicePurList;
import com.arcsoft.esd.ServicePurInfo;
import com.v2.clsdk.CameraSdk;
import com.v2.clsdk.Log;
import com.v2.clsdk.cloud.CloudManager;

import java.util.ArrayList;
import java.util.List;

class GetAvailableServiceTask {

    private static final String TAG = "GETAVAILABLESERVICETASK";
    private final String token;
    private final String deviceId;
    private final String account;

    public GetAvailableServiceTask(String account, String deviceId, String token) {
        this.token = token;
        this.deviceId = deviceId;
        this.account = account;
    }

    public GetAvailableServiceResult getAvailableService() {
        Log.d(TAG, String.format("getAvailableServiceList start, account=[%s], did=[%s], tokenIsEmpty=[%s]",
                account, deviceId, TextUtils.isEmpty(token)));
        
        List<ServicePurInfo> list = new ArrayList<ServicePurInfo>();
        // The request takes its token and account from CloudManager; the token and account given
        // to the constructor appear only in the start log.
        Ret_GetServicePurList ret = LeCam.GetServicePurchaseList(CloudManager.getInstance().getToken(), deviceId, CloudManager.getInstance().getAccount());
        StringBuilder sb = new StringBuilder();

        // With no list, the call's code is still passed through, paired with an empty list rather
        // than null.
        if (ret.servicePurList == null) {
            Log.d(TAG, String.format("getAvailableServiceList end, ret=[%s], list=[%s]", ret.ret, sb.toString()));
            return new GetAvailableServiceResult(ret.ret, list);
        }

        for (ServicePurInfo servicePurInfo : ret.servicePurList) {
            if (CameraSdk.getAppId().equalsIgnoreCase(servicePurInfo.sProductKey)) {
                // Entries with a negative status are dropped even when the product key matches.
                if (servicePurInfo.iStatus < 0) {
                    continue;
                }
                
                // The summary text is built only when SDK logging is on, so with logging off the
                // end log shows an empty list string while the returned list is unaffected.
                if (Log.isSDKLogEnabled()) {
                    sb.append("[");
                    sb.append(String.format("ID=[%s], ", servicePurInfo.iServiceID));
                    sb.append(String.format("Name=[%s], ", servicePurInfo.sServiceName));
                    sb.append(String.format("Days=[%s], ", servicePurInfo.iDVRDays));
                    sb.append(String.format("Status=[%s], ", servicePurInfo.iStatus));
                    sb.append(String.format("ProductID=[%s], ", servicePurInfo.sProductId));
                    sb.append(String.format("RenewProductID=[%s], ", servicePurInfo.renewProductId));
                    sb.append(String.format("Price=[%s], ", servicePurInfo.dPrice));
                    sb.append(String.format("OrgPrice=[%s]", servicePurInfo.dOriginalPrice));
                    sb.append("]");
                }

                list.add(servicePurInfo);
            }
        }

        Log.d(TAG, String.format("getAvailableServiceList end, ret=[%s], list=[%s]", ret.ret, sb.toString()));

        return new GetAvailableServiceResult(ret.ret, list);
    }

}
