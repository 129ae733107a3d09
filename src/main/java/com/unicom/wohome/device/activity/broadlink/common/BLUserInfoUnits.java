package com.unicom.wohome.device.activity.broadlink.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the preferences file where the Broadlink account info of this user is kept. App makes one
 * at start.
 */
public class BLUserInfoUnits {

    private SharedPreferences mPreferences;

    public BLUserInfoUnits(Context context) {
        mPreferences = context.getSharedPreferences("BLUserInfo", Context.MODE_PRIVATE);
    }
}
