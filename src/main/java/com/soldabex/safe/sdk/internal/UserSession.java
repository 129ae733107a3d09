package com.soldabex.safe.sdk.internal;

/**
 * The signed-in user of the SDK and the per-contact flags kept for that user, in the "heart_config"
 * preferences. Before any login the phone reads as the text "null".
 */
public final class UserSession {

    private static final UserSession INSTANCE = new UserSession();

    private PreferenceStore prefs;

    private UserSession() {
    }

    public static UserSession getInstance() {
        return INSTANCE;
    }

    private synchronized PreferenceStore prefs() {
        if (prefs == null) {
            prefs = PreferenceStore.create("heart_config");
        }
        return prefs;
    }

    public String getSelfPhone() {
        return prefs().getString("self_phone", "null");
    }

    public void setSelfPhone(String phone) {
        prefs().putString("self_phone", phone);
    }

    /**
     * True once a login has been confirmed by the server.
     */
    public boolean isFirstRegister() {
        return prefs().getBoolean("first_register", false);
    }

    public void setFirstRegister(boolean registered) {
        prefs().putBoolean("first_register", registered);
    }

    public void setRegisterTime(long time) {
        prefs().putLong("register_time", time);
    }

    public long getSubTime(String phone) {
        return prefs().getLong("sub_time_" + phone, 0L);
    }

    public void setSubTime(String phone, long time) {
        prefs().putLong("sub_time_" + phone, time);
    }

    public boolean hasFlag(String phone) {
        return prefs().getBoolean("has_flag_" + phone, false);
    }

    public void setHasFlag(String phone, boolean flag) {
        prefs().putBoolean("has_flag_" + phone, flag);
    }

    public boolean getSmsFlag(String phone) {
        return prefs().getBoolean("sms_flag_" + phone, false);
    }

    public void setSmsFlag(String phone, boolean flag) {
        prefs().putBoolean("sms_flag_" + phone, flag);
    }

    public void setLogFlag(String phone, boolean flag) {
        prefs().putBoolean("log_flag_" + phone, flag);
    }

    public long getAllAddressTime() {
        return prefs().getLong("all_address_time", 0L);
    }

    public void setAllAddressTime(long time) {
        prefs().putLong("all_address_time", time);
    }

    /**
     * Null until a latitude has been stored.
     */
    public String getAddressLat() {
        return prefs().getString("address_lat", null);
    }

    public void setAddressLat(double lat) {
        prefs().putString("address_lat", String.valueOf(lat));
    }

    public String getAddressLon() {
        return prefs().getString("address_lon", null);
    }

    public void setAddressLon(double lon) {
        prefs().putString("address_lon", String.valueOf(lon));
    }

    public void setRegName(String name, String number) {
        prefs().putString("reg_name_" + name, number);
    }
}
