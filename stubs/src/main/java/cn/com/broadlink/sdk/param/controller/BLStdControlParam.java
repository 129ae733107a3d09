/* Stand-in for the Broadlink device SDK's control request (cn.com.broadlink.sdk, not served by any registry):
 * act "get" or "set", the parameter names, and for "set" one value list per name. */
package cn.com.broadlink.sdk.param.controller;

import cn.com.broadlink.sdk.data.controller.BLStdData;

import java.util.ArrayList;

public class BLStdControlParam {
    private String act;
    private ArrayList<String> params = new ArrayList<String>();
    private ArrayList<ArrayList<BLStdData.Value>> vals = new ArrayList<ArrayList<BLStdData.Value>>();

    public String getAct() {
        return act;
    }

    public void setAct(String act) {
        this.act = act;
    }

    public ArrayList<String> getParams() {
        return params;
    }

    public void setParams(ArrayList<String> params) {
        this.params = params;
    }

    public ArrayList<ArrayList<BLStdData.Value>> getVals() {
        return vals;
    }
}
