/*
 * Holds a pushed device configuration: a version number, a flag string and an array of per-device
 * entries, each with a name, a JSON extension string and sub-devices. The two convenience readers
 * look only at the first entry: getSubDevice returns its first sub-device, and getExtConfig
 * returns that entry's parsed extension.
 */
package com.common.app.bean;

import com.beldelix.app.util.JsonUtil;

public class SocketPushDevConfig {

    private int confVer;
    private String flag;
    public DevConfigs[] devConfigs;

    public int getConfVer() {
        return confVer;
    }

    public void setConfVer(int confVer) {
        this.confVer = confVer;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public DevConfigs[] getDevConfigs() {
        return devConfigs;
    }

    /**
     * Reads the array length directly, so devConfigs must be set first; a null array throws
     * NullPointerException.
     */
    public int getDevConfigsLen() {
        return devConfigs.length;
    }
    public void setDevConfigs(DevConfigs[] devConfigs) {
        this.devConfigs = devConfigs;
    }

    /**
     * 获得子设备信息
     */
    public SubDevice getSubDevice(){
        // Returns null unless the array, its first entry and that entry's sub-device array are all
        // non-null and non-empty; later entries and sub-devices are ignored.
        SubDevice subDevice = null;
        if(getDevConfigs() != null && getDevConfigs().length > 0 && getDevConfigs()[0] != null
                && getDevConfigs()[0].getSubDevs() != null && getDevConfigs()[0].getSubDevs().length > 0){
            subDevice = getDevConfigs()[0].getSubDevs()[0];
        }
        return subDevice;
    }

    public ExtConfigForPair getExtConfig(){
        // Unlike getSubDevice, the array itself is not null-checked, so it must be set; an empty
        // array or a null first entry yields null.
        return getDevConfigs().length > 0 && getDevConfigs()[0] != null ? getDevConfigs()[0].getExtConfig() : null;
    }

    private class DevConfigs {
        private String devName;
        private String extConfig;
        private SubDevice[] subDevs;

        public String getDevName() {
            return devName;
        }

        public void setDevName(String devName) {
            this.devName = devName;
        }

        public ExtConfigForPair getExtConfig() {
            // The extension is kept as a raw JSON string, and each call hands it to
            // JsonUtil.objectFromJson to build an ExtConfigForPair.
            return JsonUtil.objectFromJson(extConfig, ExtConfigForPair.class);
        }

        public void setExtConfig(String extConfig) {
            this.extConfig = extConfig;
        }

        public SubDevice[] getSubDevs() {
            return subDevs;
        }

        public void setSubDevs(SubDevice[] subDevs) {
            this.subDevs = subDevs;
        }
    }
}
