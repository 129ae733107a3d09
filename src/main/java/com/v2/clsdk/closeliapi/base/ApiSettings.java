package com.v2.clsdk.closeliapi.base;

/**
 * Settings shared by the cloud API calls; the log option is 0 for full logging, 7 for none.
 */
public class ApiSettings {
    private static final ApiSettings instance = new ApiSettings();
    private int logOption;

    public static ApiSettings getInstance() {
        return instance;
    }

    public void setLogOption(int logOption) {
        this.logOption = logOption;
    }
}
