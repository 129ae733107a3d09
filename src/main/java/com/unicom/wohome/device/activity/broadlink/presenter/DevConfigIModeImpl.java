package com.unicom.wohome.device.activity.broadlink.presenter;

import android.os.AsyncTask;

import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.param.controller.BLDeviceConfigParam;
import cn.com.broadlink.sdk.result.BLBaseResult;

import com.unicom.wohome.device.activity.broadlink.interfacer.DevConfigModel;

/**
 * Runs the SDK's Wi-Fi configuration off the UI thread.
 */
public class DevConfigIModeImpl implements DevConfigModel {

    @Override
    public void startConfig(final BLDeviceConfigParam param, final DevConfigListener listener) {
        new AsyncTask<Void, Void, BLBaseResult>() {
            @Override
            protected void onPreExecute() {
                listener.configStart();
            }

            @Override
            protected BLBaseResult doInBackground(Void... voids) {
                return BLLet.Controller.deviceConfig(param);
            }

            @Override
            protected void onPostExecute(BLBaseResult result) {
                listener.configend(result != null && result.succeed());
            }
        }.execute();
    }
}
