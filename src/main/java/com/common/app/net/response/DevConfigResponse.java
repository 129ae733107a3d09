/*
 * Turns the server's device configuration array into the flat list the app shows, with side
 * effects on every call. getDevConfs skips one camera style, adds gateways to the shared
 * AppContext.routers, registers BroadLink sockets with the SDK controller, and lists each device
 * followed by its sub-devices; initDeviceList then appends an ADD placeholder.
 */
package com.common.app.net.response;

import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;

import com.common.app.bean.Device;
import com.common.app.bean.SubDevice;
import com.beldelix.app.util.JsonUtil;
import com.unicom.wohome.AppContext;

import java.util.ArrayList;

public class DevConfigResponse extends ResponseBean {

    private String confVer;
    
    private Device[] devConfs;

    public String getConfVer() {
        return confVer;
    }

    public void setConfVer(String conVer) {
        this.confVer = conVer;
    }

    public ArrayList<Device> getDevConfs() {
        ArrayList<Device> devicesList = new ArrayList<>();
        // Cleared first so the router list reflects only this response, even when devConfs is
        // null.
        AppContext.routers.clear();

        if(devConfs != null && devConfs.length > 0){

            for (Device device : devConfs){

                if(device.getDevStyle().equals("fenvavel.ipcam.01") ){
                    // TODO 这里返回过的摄像头无法正常使用，故不添加
                    continue;
                }
                if(device.getDevStyle().equals("sjsm.gateway.01")){
                    // 添加入路由器列表
                    AppContext.routers.add(device);
                }
                if (device.getDevStyle().equals("broadlink.socket.01")) {
                    // Each call of getDevConfs runs addDevice again for every socket; the
                    // configured name replaces the parsed one.
                    BLDNADevice blDevice = JsonUtil.objectFromJsonWithBoo(device.getExtConfig(), BLDNADevice.class);
                    //1、获取设备信息
                    blDevice.setName(device.getDevName());
                    //2、本地添加设备
                    BLLet.Controller.addDevice(blDevice);
                }

                devicesList.add(device);

                SubDevice[] subDevices = device.getSubDevs();

                if(subDevices != null && subDevices.length > 0){
                    for (SubDevice subDevice : subDevices){
                        // Children follow their parent: parent P with children A and B yields P,
                        // A, B, and each child's parentId is set to P's id.
                        subDevice.setParentId(device.getDevId());
                        devicesList.add(subDevice);
                    }
                }
            }
        }
        return initDeviceList(devicesList);
    }

    /**
     * 设置描述文件中默认需要的数据
     */
    public ArrayList<Device> initDeviceList (ArrayList<Device> list) {

        // An empty list stays empty with no placeholder; otherwise the ADD entry, with empty name
        // and id, is always last.
        if (list.size() > 0) {

            Device addDevice = new Device();
            addDevice.setDevName("");
            addDevice.setDevId("");
            addDevice.setDevStyle("ADD");

            list.add(addDevice);
        }

        return list;
    }

    public void setDevConfs(Device[] devConfs) {
        this.devConfs = devConfs;
    }

}
