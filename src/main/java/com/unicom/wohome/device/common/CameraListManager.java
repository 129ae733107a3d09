package com.unicom.wohome.device.common;

import com.arcsoft.closeli.Closeli;
import com.unicom.wohome.App;
import com.v2.clsdk.esd.GetCameraListResult;
import com.v2.clsdk.model.CameraInfo;

import java.util.ArrayList;

/**
 * 登虹摄像头列表：经 SDK 的 getCameraList 取回（SDK 同时缓存每台摄像头，之后的 XMPP 请求要用），
 * 取列表失败（如未登录 4102、token 失效）时先用 App 的账号登录再取一次。
 */
public class CameraListManager {
    private static CameraListManager sInstance;
    private final ArrayList<CameraInfo> mCameraList = new ArrayList<>();

    public static synchronized CameraListManager getInstance() {
        if (sInstance == null) {
            sInstance = new CameraListManager();
        }
        return sInstance;
    }

    /** 阻塞调用，需在后台线程执行；返回 0 表示成功。 */
    public int getCameraListFromServer() {
        GetCameraListResult result = Closeli.getInstance().getCameraList();
        // 未登录（4102）或 token 失效等失败时，用 App 的账号登录后再取一次。
        if (result.getCode() != 0) {
            Closeli.getInstance().login(App.opendid, "dc_" + App.token);
            result = Closeli.getInstance().getCameraList();
        }
        if (result.getCode() == 0) {
            synchronized (mCameraList) {
                mCameraList.clear();
                if (result.getCameraList() != null) {
                    mCameraList.addAll(result.getCameraList());
                }
            }
        }
        return result.getCode();
    }

    public ArrayList<CameraInfo> getCameraList() {
        synchronized (mCameraList) {
            return new ArrayList<>(mCameraList);
        }
    }

    public CameraInfo getCameraInfo(String srcId) {
        synchronized (mCameraList) {
            for (CameraInfo info : mCameraList) {
                if (info.getSrcId().equals(srcId)) {
                    return info;
                }
            }
        }
        return null;
    }
}
