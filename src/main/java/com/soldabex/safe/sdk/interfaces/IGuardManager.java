/*
 * Contract for logging in by uuid, logging out and starting heart connect.
 */
package com.soldabex.safe.sdk.interfaces;

import android.content.Context;

public interface IGuardManager {

    void login(String uuid);

    void logout();

    void startHeartConnect(Context context, String uuid);
}
