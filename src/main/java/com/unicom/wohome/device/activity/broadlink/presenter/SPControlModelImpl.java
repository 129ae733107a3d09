package com.unicom.wohome.device.activity.broadlink.presenter;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLStdData;
import cn.com.broadlink.sdk.param.controller.BLStdControlParam;
import cn.com.broadlink.sdk.result.controller.BLStdControlResult;

import com.unicom.wohome.device.activity.broadlink.interfacer.SPControlModel;

import java.util.ArrayList;

/**
 * Sends "pwr" to a socket. controlDevPwr works in the background and reports on the UI thread;
 * queryDevStatus runs on the caller's thread and posts the state to the UI thread.
 */
public class SPControlModelImpl implements SPControlModel {

    private SPControlListener mListener;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public SPControlModelImpl(SPControlListener listener) {
        mListener = listener;
    }

    @Override
    public void controlDevPwr(final String did, final int pwr) {
        new AsyncTask<Void, Void, BLStdControlResult>() {
            @Override
            protected void onPreExecute() {
                mListener.controlStart(pwr);
            }

            @Override
            protected BLStdControlResult doInBackground(Void... voids) {
                BLStdControlParam param = new BLStdControlParam();
                param.setAct("set");
                param.getParams().add("pwr");
                ArrayList<BLStdData.Value> vals = new ArrayList<BLStdData.Value>();
                vals.add(new BLStdData.Value(pwr));
                param.getVals().add(vals);
                return BLLet.Controller.dnaControl(did, null, param);
            }

            @Override
            protected void onPostExecute(BLStdControlResult result) {
                mListener.controlEnd();
                if (result != null && result.succeed()) {
                    mListener.controlSuccess(pwr);
                } else {
                    mListener.controlFail(result);
                }
            }
        }.execute();
    }

    @Override
    public void queryDevStatus(String did) {
        BLStdControlParam param = new BLStdControlParam();
        param.setAct("get");
        param.getParams().add("pwr");
        BLStdControlResult result = BLLet.Controller.dnaControl(did, null, param);
        if (result != null && result.succeed()) {
            final int pwr = Integer.parseInt(String.valueOf(result.getData().getVals().get(0).get(0).getVal()));
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.deviceStatusShow(pwr);
                }
            });
        }
    }
}
