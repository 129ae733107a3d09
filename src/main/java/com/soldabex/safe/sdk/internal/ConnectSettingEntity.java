/*
 * Plain row object that ConnectSettingDao writes from and fills in. rowId comes from the _id
 * column, phone and followPhone identify the pair, and the five booleans are stored as 1 or 0.
 * toString prints every field under its column name.
 */
package com.soldabex.safe.sdk.internal;

/**
 * Connect-setting row of the connect_setting_permission table.
 */
public final class ConnectSettingEntity {
    public int rowId;
    public String phone;
    /** Follow contact phone */
    public String followPhone;
    public boolean fraudReminderWait;
    public boolean knowNetWait;
    public boolean helpArrangeNetWait;
    public boolean seeLocationWait;
    public boolean seeTrafficWait;

    @Override
    public String toString() {
        return "ConnectSettingEntity{"
                + "_id=" + rowId
                + ", phone='" + phone + '\''
                + ", followPhone='" + followPhone + '\''
                + ", isfraudReminderWait=" + fraudReminderWait
                + ", isKnowNetWait=" + knowNetWait
                + ", isHelpArrangeNetWait=" + helpArrangeNetWait
                + ", isSeeLocationWait=" + seeLocationWait
                + ", isSeeTrafficWait=" + seeTrafficWait
                + '}';
    }
}
