/*
 * Response carrying an array of per-device app configuration entries on top of the common
 * ResponseBean fields. Each AppConfigs entry pairs a device id with a name, position code, alarm
 * and notification type strings, and an array of Conds objects.
 */
package com.common.app.net.response;

import com.common.app.bean.Conds;

public class AppConfigResponse extends ResponseBean {

    /**
     * No default is set, so the getter returns null until a value is assigned.
     */
    private AppConfigs[] appConfigs;

    public AppConfigs[] getAppConfigs() {
        return appConfigs;
    }

    public void setAppConfigs(AppConfigs[] appConfigs) {
        this.appConfigs = appConfigs;
    }

    /**
     * A non-static inner class, so each instance belongs to an enclosing AppConfigResponse, and
     * creating one directly needs an outer instance.
     */
    public class AppConfigs{
        private String devId;
        private String name;
        private String positionCode;
        private String alarm;
        private Conds[] conds;
        private String notifyType;

        public String getDevId() {
            return devId;
        }

        public void setDevId(String devId) {
            this.devId = devId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPositionCode() {
            return positionCode;
        }

        public void setPositionCode(String positionCode) {
            this.positionCode = positionCode;
        }

        public String getAlarm() {
            return alarm;
        }

        public void setAlarm(String alarm) {
            this.alarm = alarm;
        }

        public Conds[] getConds() {
            return conds;
        }

        public void setConds(Conds[] conds) {
            this.conds = conds;
        }

        public String getNotifyType() {
            return notifyType;
        }

        public void setNotifyType(String notifyType) {
            this.notifyType = notifyType;
        }
    }
}
