package com.unicom.wohome.device.activity.broadlink.presenter;

import android.os.AsyncTask;

import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;
import cn.com.broadlink.sdk.data.controller.BLStdData;
import cn.com.broadlink.sdk.param.controller.BLStdControlParam;
import cn.com.broadlink.sdk.result.controller.BLStdControlResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Adds, replaces or deletes one task of a socket. The socket's whole timer ("tmrtsk") and periodic
 * ("pertsk") lists are written back in one "set"; the item being edited, if any, is taken out
 * first. Values are written in the form ParseTaskVal reads.
 */
public class SPTimeTaskImpl {

    private SPTimeTaskListener mListener;
    private BLDNADevice mDevice;
    private BLStdData mTasks;
    private BLStdData.Value mItem;

    public SPTimeTaskImpl(SPTimeTaskListener listener, BLDNADevice device, BLStdData tasks, BLStdData.Value item) {
        mListener = listener;
        mDevice = device;
        mTasks = tasks;
        mItem = item;
    }

    public void addTimeOpenTask(Date date) {
        save("tmrtsk", timerVal(true, date));
    }

    public void addTimeCloseTask(Date date) {
        save("tmrtsk", timerVal(false, date));
    }

    public void addPerOpenTask(Date date, String days) {
        save("pertsk", perVal(true, date, days));
    }

    public void addPerCloseTask(Date date, String days) {
        save("pertsk", perVal(false, date, days));
    }

    public void deleteTask() {
        save(null, null);
    }

    private String timerVal(boolean powerOn, Date date) {
        return "+1" + (powerOn ? "1" : "0") + "|" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(date);
    }

    private String perVal(boolean powerOn, Date date, String days) {
        return "1" + (powerOn ? "1" : "0") + "|" + new SimpleDateFormat("HHmm", Locale.CHINA).format(date) + "|" + days;
    }

    private ArrayList<BLStdData.Value> copyOf(BLStdData data, String param) {
        ArrayList<BLStdData.Value> list = new ArrayList<BLStdData.Value>();
        int i = data.getParams().indexOf(param);
        if (i >= 0) {
            for (BLStdData.Value v : data.getVals().get(i)) {
                if (mItem == null || !String.valueOf(v.getVal()).equals(String.valueOf(mItem.getVal()))) {
                    list.add(v);
                }
            }
        }
        return list;
    }

    private void save(final String param, final String val) {
        new AsyncTask<Void, Void, BLStdControlResult>() {
            @Override
            protected void onPreExecute() {
                mListener.controlStart();
            }

            @Override
            protected BLStdControlResult doInBackground(Void... voids) {
                BLStdData tasks = mTasks;
                if (tasks == null) {
                    BLStdControlParam get = new BLStdControlParam();
                    get.setAct("get");
                    get.getParams().add("tmrtsk");
                    get.getParams().add("pertsk");
                    BLStdControlResult result = BLLet.Controller.dnaControl(mDevice.getDid(), null, get);
                    if (!result.succeed()) {
                        return result;
                    }
                    tasks = result.getData();
                }
                ArrayList<BLStdData.Value> tmr = copyOf(tasks, "tmrtsk");
                ArrayList<BLStdData.Value> per = copyOf(tasks, "pertsk");
                if (val != null) {
                    ("tmrtsk".equals(param) ? tmr : per).add(new BLStdData.Value(val));
                }
                BLStdControlParam set = new BLStdControlParam();
                set.setAct("set");
                set.getParams().add("tmrtsk");
                set.getParams().add("pertsk");
                set.getVals().add(tmr);
                set.getVals().add(per);
                return BLLet.Controller.dnaControl(mDevice.getDid(), null, set);
            }

            @Override
            protected void onPostExecute(BLStdControlResult result) {
                if (result != null && result.succeed()) {
                    // Later saves on the same screen edit what was just written.
                    mTasks = result.getData();
                    mItem = val == null ? null : new BLStdData.Value(val);
                    mListener.controlSuccess();
                } else {
                    mListener.controlFail();
                }
            }
        }.execute();
    }
}
