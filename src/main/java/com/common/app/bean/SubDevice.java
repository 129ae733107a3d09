/*
 * A device nested under a parent device, reporting its own sub-device fields through the inherited
 * getters and keeping its parent's id.
 */
package com.common.app.bean;

public class SubDevice extends Device {

    private String subDevName;
    private String subDevId;
    private String subDevStyle;
    private String subDevExtConfig;
    private String parentId;


    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /**
     * Callers treating this as a Device get the child's id rather than the inherited field.
     */
    @Override
    public String getDevId() {
        return subDevId;
    }

    @Override
    public String getDevName() {
        return subDevName;
    }

    @Override
    public String getDevStyle() {
        return subDevStyle;
    }

}
