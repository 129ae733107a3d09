/*
 * Describes one device for display: the back end's device-type strings, online status, data
 * points, alarm counters and a chosen home-screen drawable. getIcon turns the style string into an
 * R.drawable id. For door and leak sensors it also consults isOnline, and isAlright, which checks
 * whether the first data point's value is "0". The icon field is the fallback, and it is the
 * result for the add button whenever isForAdd is true. The class and its inner DataPoints are
 * Serializable, so instances can be written whole with Java serialization.
 */
package com.common.app.bean;

import android.text.TextUtils;

import com.unicom.wohome.R;

import java.io.Serializable;

public class DeviceInfo implements Serializable{
    /**
     * Same text as the "ADD" case in getIcon, which gives the add-device image for this style.
     */
    public static final String DEVICE_TYPE_ADD = "ADD";

    public static final String DEVICE_TYPE_DENGHONG = "closeli.ipcam.01";

    public static final String DEVICE_TYPE_WATCH = "boomsense.watch.01";

    public static final String FENVAVEL = "fenvavel";

    public static final String DEVICE_TYPE_FENVAVEL = "fenvavel.ipcam.01";

    public static final String DEVICE_TYPE_QIHU = "360.ipcam.01";
    public static final String DEVICE_TYPE_QIHU02 = "360.ipcam.02";
    public static final String DEVICE_TYPE_QIHU03 = "360.ipcam.03";

    public static final String DEVICE_TYPE_MENCI = "sjsm.door.01";

    public static final String DEVICE_TYPE_SHUIQING = "sjsm.leak.01";

    public static final String DEVICE_TYPE_WENSHIDU = "sjsm.humiture.01";

    public static final String DEVICE_TYPE_WANGGUAN = "sjsm.gateway.01";

    public static final String DEVICE_TYPE_LE_CHENG = "lechange.ipcam.01";    //乐橙
    public static final String DEVICE_TYPE_LE_CHENG2= "lechange.ipcam.02";    //乐橙
    //小米智能设备
    public static final String DEVICE_TYPE_XM_XIAOBAI = "xiaomi.ipcam.02";   //小白摄像头
    public static final String DEVICE_TYPE_XM_XIAOYI = "xiaomi.ipcam.01";   //小蚁摄像头
    public static final String DEVICE_TYPE_XM_SOCKET = "xiaomi.socket.01";   //智能插座
    public static final String DEVICE_TYPE_XM_AIR_CLEANER = "xiaomi.air-cleaner.01";   //空气净化器
    public static final String DEVICE_TYPE_XM_I_HEALTH = "xiaomi.ihealth.01";   //血压计
    public static final String DEVICE_TYPE_XM_LAMP = "xiaomi.lamp.01";   //插灯
    public static final String DEVICE_TYPE_XM_PM25 = "xiaomi.pm25.01";   //空气质量计


    public static final String DEVICE_TYPE_BOARDLINK = "broadlink.socket.01";   //博联


    public static final String FLAG_ADD ="new";

    public static final String FLAG_DELETE="del";

    public static final String FLAG_FIND="find";

    private String status;

    private String devId;

    private String devStyle;

    private DataPoints [] datapoints;

    private String alarmdesc;

    private int alarmTimes;

    /**
     * When true, getIcon skips the style switch and returns the icon field as set through
     * setAddDeviceIcon or setIcon.
     */
    public boolean isForAdd;


    /**
     * Writes the same icon field as setIcon; only the name marks it for the add button.
     */
    public void setAddDeviceIcon(int icon){
        this.icon = icon;
    }

    /**
     * Starts from the icon field and replaces it by style only when isForAdd is false. A switch on
     * a String throws NullPointerException for a null getDevStyle(), so devStyle must be set for
     * non-add entries. A style with no case, such as DEVICE_TYPE_QIHU02, keeps the icon field.
     */
    public int getIcon() {
        int drawable = icon;
        if(!isForAdd)		// 不是添加按钮
        {
            switch (getDevStyle()) {
                case "ADD":
                    drawable = R.drawable.img_add_device;
                    break;
                case DEVICE_TYPE_XM_XIAOYI:
                    drawable = R.drawable.img_xiaomi_xiaoyi_normal;
                    break;
                case DEVICE_TYPE_XM_XIAOBAI:
                    drawable = R.drawable.img_xiaomi_xiaobai_normal;
                    break;
                case DEVICE_TYPE_XM_SOCKET:
                    drawable = R.drawable.img_xiaomi_socket_normal;
                    break;
                case DEVICE_TYPE_XM_LAMP:
                    drawable = R.drawable.img_xiaomi_lamb_normal;
                    break;
                case DEVICE_TYPE_XM_PM25:
                    drawable = R.drawable.img_xiaomi_pm25_normal;
                    break;
                case DEVICE_TYPE_XM_AIR_CLEANER:
                    drawable = R.drawable.img_xiaomi_air_cleaner_normal;
                    break;
                case DEVICE_TYPE_XM_I_HEALTH:
                    drawable = R.drawable.img_xiaomi_ihealth_normal;
                    break;
                case DEVICE_TYPE_FENVAVEL:
                    // Here the icon field acts as a selector: at its default 0 it gives the
                    // xiaohei camera image, and any other value gives the 360 image; for example,
                    // setIcon(5) yields img_camera_360_normal.
                    if (icon == 0) {
                        drawable = R.drawable.img_camera_xiaohei_normal;
                    } else {
                        drawable = R.drawable.img_camera_360_normal;
                    }
                    break;
                case DEVICE_TYPE_QIHU:
                    drawable = R.drawable.img_camera_360_normal;
                    break;
                case DEVICE_TYPE_MENCI:
                    // Offline always gives the offline image. When online, the length and null
                    // checks run before isAlright, so its unguarded index 0 never meets an empty
                    // array. A first value other than "0" then gives the warning image; for
                    // example, v = "1" yields img_menci_warning, and no data points yields
                    // img_menci_normal.
                    drawable = isOnline() ? getDatapoints() != null && getDatapoints().length > 0 && getDatapoints()[0] != null
                            && !isAlright() ? R.drawable.img_menci_warning : R.drawable.img_menci_normal
                            : R.drawable.img_menci_offline;
                    break;
                case DEVICE_TYPE_SHUIQING:
                    // Same rule as the door sensor above, using the leak-sensor images.
                    drawable = isOnline() ? getDatapoints() != null && getDatapoints().length > 0 && getDatapoints()[0] != null
                            && !isAlright() ? R.drawable.img_shuijin_warning : R.drawable.img_shuijin_normal
                            : R.drawable.img_shuijin_offline;
                    break;
                case DEVICE_TYPE_WANGGUAN:
                    // The gateway image depends on online status alone.
                    drawable = isOnline() ? R.drawable.img_wangguan_normal : R.drawable.img_wangguan_offline;
                    break;
                case DEVICE_TYPE_LE_CHENG:
                    drawable = R.drawable.img_camera_lecheng;
                    break;
                case DEVICE_TYPE_LE_CHENG2:
                    drawable = R.drawable.tc1_home;
                    break;
                case DeviceInfo.DEVICE_TYPE_DENGHONG:
                    drawable=R.drawable.eye_home_zc;
                    break;
                case DeviceInfo.DEVICE_TYPE_WATCH:
                    drawable=R.drawable.img_watch_nomal;
                    break;
                case DeviceInfo.DEVICE_TYPE_BOARDLINK:
                    drawable=R.drawable.bolian_home_icon_zc;
                    break;
            }
        }
        return drawable;
    }

    /**
     * Null-safe: returns true only when devStyle equals one of the seven xiaomi style constants,
     * and false when it is null.
     */
    public boolean isXiaoMiDevice() {
        return devStyle != null && (devStyle.equals(DeviceInfo.DEVICE_TYPE_XM_SOCKET) || devStyle.equals(DeviceInfo.DEVICE_TYPE_XM_XIAOBAI)
                || devStyle.equals(DeviceInfo.DEVICE_TYPE_XM_XIAOYI) || devStyle.equals(DeviceInfo.DEVICE_TYPE_XM_AIR_CLEANER)
                || devStyle.equals(DeviceInfo.DEVICE_TYPE_XM_I_HEALTH) || devStyle.equals(DeviceInfo.DEVICE_TYPE_XM_LAMP)
                || devStyle.equals(DeviceInfo.DEVICE_TYPE_XM_PM25));
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    /**
     * Defaults to 0; getIcon reads it for add entries and unmatched styles, and as the image
     * selector for DEVICE_TYPE_FENVAVEL.
     */
    private int icon;

    private int battery;

    private int batteryAlarm;

    private int wt;

    private int wtAlarm;

    private String update;

    public String getStatus() {
        return status;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    /**
     * True only for the exact, case-sensitive text "online"; null, empty, or text such as "Online"
     * counts as offline.
     */
    public boolean isOnline(){
        return !TextUtils.isEmpty(status) && status.equals("online");
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDevStyle() {
        return devStyle;
    }

    public void setDevStyle(String devStyle) {
        this.devStyle = devStyle;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public int getBatteryAlarm() {
        return batteryAlarm;
    }

    public void setBatteryAlarm(int batteryAlarm) {
        this.batteryAlarm = batteryAlarm;
    }

    public int getWt() {
        return wt;
    }

    public void setWt(int wt) {
        this.wt = wt;
    }

    public int getWtAlarm() {
        return wtAlarm;
    }

    public void setWtAlarm(int wtAlarm) {
        this.wtAlarm = wtAlarm;
    }

    public DataPoints[] getDatapoints() {
        return datapoints;
    }

    /**
     * True only when the first data point's value equals "0". A null array, a null first element
     * or a null value throws NullPointerException, which is caught here and turned into false. An
     * empty array throws ArrayIndexOutOfBoundsException, which is not caught, so callers check the
     * length first, as getIcon does.
     */
    public boolean isAlright(){
        boolean temp =  false;
        try {
            temp = getDatapoints()[0].getV().equals("0");
        }catch (NullPointerException e){
            return false;
        }
        return  temp;
    }

    /**
     * Matches the DEVICE_TYPE_WANGGUAN text; unlike isXiaoMiDevice, it throws NullPointerException
     * when devStyle is null.
     */
    public boolean isRouter(){
        return devStyle.equals("sjsm.gateway.01");
    }

    public void setDatapoints(DataPoints[] datapoints) {
        this.datapoints = datapoints;
    }

    public String getAlarmdesc() {
        return alarmdesc;
    }

    public void setAlarmdesc(String alarmdesc) {
        this.alarmdesc = alarmdesc;
    }

    public int getAlarmTimes() {
        // Caps the count at 99 for display: 150 returns 99 and 42 returns 42; the stored value is
        // not changed, and negative values pass through.
        return alarmTimes <= 99 ? alarmTimes : 99;
    }

    public void setAlarmTimes(int alarmTimes) {
        this.alarmTimes = alarmTimes;
    }

    public String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    /**
     * Non-static inner class, so each instance needs an enclosing DeviceInfo and keeps a reference
     * to it; isAlright reads getV of the first entry.
     */
    public class DataPoints implements Serializable
    {
        private String type;

        private String v;

        private String state;

        public String getType() {
            return type;
        }
        public void setType(String type) {
            this.type = type;
        }
        public String getV() {
            return v;
        }
        public void setV(String v) {
            this.v = v;
        }
        public String getState() {
            return state;
        }
        public void setState(String state) {
            this.state = state;
        }
    }
}
