/*
 * Record of one protection event stored by ProtectLogDao, holding its type, content, phone
 * numbers, location, call and network details. Logs compare by date, so sorting puts the newest
 * first.
 */
package com.soldabex.safe.sdk.internal;

import java.io.Serializable;

public final class ProtectLog implements Serializable, Comparable {
    public int id;
    public ProtectType protectType;
    public String content;
    public long date;
    public int operatorType;
    public String connectNumber;
    public String swindleNumber;
    public String address;
    public String recorderPath;
    public String smsBody;
    public long createTime;
    public double locationLog;
    public double locationLat;
    public long callDuration;
    public String pushNumbers;
    public String url;
    public String urlType;
    public String netType;
    /**
     * Package-private, like usedFloat and reserve2, yet still saved and loaded by ProtectLogDao.
     */
    String netSafePackageName;
    float usedFloat;
    public String reserve1;
    public boolean checked;
    String reserve2;
    public String pushId;

    @Override
    public String toString() {
        return "protectType " + protectType + "  content " + content + "  date " + date + "  operator " + operatorType + "  swindle num  " + swindleNumber + "call_time" + callDuration
                + "   connect num " + connectNumber + "  address " + address + "loaction_log" + locationLog + "loaction_lat" + locationLat + " pushnumbers " + pushNumbers;
    }

    /**
     * Casts without checking, so comparing against anything other than a ProtectLog throws
     * ClassCastException.
     */
    @Override
    public int compareTo(Object o) {
        return compareByDate(((ProtectLog) o));
    }

    /**
     * Returns 0 for equal dates, -1 when this log is newer and 1 when it is older or the other is
     * null; e.g. this date 200 and other 100 gives 100 - 200 <= 0, so -1 and this sorts first.
     */
    public int compareByDate(ProtectLog protectLog) {
        int result = 1;
        if (protectLog != null) {
            if (protectLog.date == this.date) {
                result = 0;
            } else if (protectLog.date - this.date <= 0L) {
                result = -1;
            }
        }
        return result;
    }
}
