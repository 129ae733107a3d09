/*
 * Holds one setting entry of the kind that DevSetResp lists. Every field is kept as a String,
 * including numeric-looking ones such as delay and enable. Setters and getters do no conversion or
 * checking, and all fields stay null until set, so callers parse and null-check whatever they use
 * as numbers or flags.
 */
package com.common.app.bean;

public class SetData
{
    private String cnum;
    private String cond;
    private String desc;
    private String delay;
    private String devId;
    private String eDevId;
    private String enable;
    private String name;
    private String notification;
    private String notifyType;
    private String type;
    /**
     * ext is kept as a raw string, unlike the Ext type in this package, so this class does no
     * parsing of it.
     */
    private String ext;

    public SetData()
    {

    }
    public void setCnum(String cnum) {
        this.cnum = cnum;
    }

    public void setCond(String cond) {
        this.cond = cond;
    }

    /**
     * Stored as given, with no unit or range check; a caller computing with the delay must parse
     * the text and cope with null or non-numeric values.
     */
    public void setDelay(String delay) {
        this.delay = delay;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    /**
     * The accessor pair uses the field name's lowercase first letter as is, giving seteDevId and
     * geteDevId.
     */
    public void seteDevId(String eDevId) {
        this.eDevId = eDevId;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setNotification(String notification) {
        this.notification = notification;
    }

    public void setNotifyType(String notifyType) {
        this.notifyType = notifyType;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCnum() {
        return cnum;
    }

    public String getCond() {
        return cond;
    }

    public String getDesc() {
        return desc;
    }

    public String getDelay() {
        return delay;
    }

    public String getDevId() {
        return devId;
    }

    public String geteDevId() {
        return eDevId;
    }

    public String getEnable() {
        return enable;
    }

    public String getName() {
        return name;
    }

    public String getNotification() {
        return notification;
    }

    public String getNotifyType() {
        return notifyType;
    }

    public String getType() {
        return type;
    }

    public String getExt() {
        return ext;
    }
}
