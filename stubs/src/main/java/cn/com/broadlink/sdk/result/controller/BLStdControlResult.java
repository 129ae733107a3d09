/* Stand-in for the Broadlink device SDK's control result (cn.com.broadlink.sdk, not served by any registry). */
package cn.com.broadlink.sdk.result.controller;

import cn.com.broadlink.sdk.data.controller.BLStdData;
import cn.com.broadlink.sdk.result.BLBaseResult;

public class BLStdControlResult extends BLBaseResult {
    private BLStdData data;

    public BLStdData getData() {
        return data;
    }

    public void setData(BLStdData data) {
        this.data = data;
    }
}
