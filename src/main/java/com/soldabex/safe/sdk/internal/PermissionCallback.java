package com.soldabex.safe.sdk.internal;

import android.support.v4.app.ActivityCompat;

import java.util.List;

/**
 * Adds a resolved-results callback on top of the framework's raw permission-result callback.
 */
public interface PermissionCallback extends ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Permission results.
     *
     * @param resultCode result code.
     * @param perms      permissions.
     */
    void onPermissionsResult(int resultCode, List<String> perms);

}
