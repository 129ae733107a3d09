/* Stand-in for the Huawei HMS API client (not served by any registry): it only keeps whether it is connected. */
package com.huawei.hms.api;

import android.content.Context;

public class HuaweiApiClient {

    private final Context context;
    private boolean connected;

    public HuaweiApiClient(Context context) {
        this.context = context;
    }

    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }
}
