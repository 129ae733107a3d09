package com.unicom.wohome.device.activity.broadlink.common;

import android.os.AsyncTask;

import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;
import cn.com.broadlink.sdk.result.BLBaseResult;

import com.socks.library.KLog;

/**
 * Downloads the control script of a newly found device's product id, off the UI thread.
 */
public class DownLoadScriptTask extends AsyncTask<BLDNADevice, Void, BLBaseResult> {

    @Override
    protected BLBaseResult doInBackground(BLDNADevice... devices) {
        return BLLet.Controller.downloadScript(devices[0].getPid());
    }

    @Override
    protected void onPostExecute(BLBaseResult result) {
        super.onPostExecute(result);
        KLog.d("script " + (result.succeed() ? "ok" : result.getMsg()));
    }
}
