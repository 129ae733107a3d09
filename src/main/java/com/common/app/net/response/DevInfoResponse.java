/*
 * Response holding device status entries; getDevInfos copies them into a new list on each call,
 * dropping the camera style that DevConfigResponse also skips.
 */
package com.common.app.net.response;

import com.common.app.bean.DeviceInfo;

import java.util.ArrayList;

public class DevInfoResponse extends ResponseBean {

    private DeviceInfo[] devInfos;

    public ArrayList<DeviceInfo>  getDevInfos() {
        ArrayList<DeviceInfo> devicesList = new ArrayList<>();
        // A null or empty array yields an empty list, never null.
        if(devInfos != null && devInfos.length > 0){

            for (DeviceInfo deviceInfo : devInfos){
                if(deviceInfo.getDevStyle().equals("fenvavel.ipcam.01") ){
                    // TODO 这里返回过的摄像头无法正常使用，故不添加
                    continue;
                }
                devicesList.add(deviceInfo);
            }
        }

        return devicesList;

    }

}
