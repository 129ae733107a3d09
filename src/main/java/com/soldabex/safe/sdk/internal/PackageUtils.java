/*
 * Reads package metadata from an APK file on disk without installing it. It returns null when the
 * path is empty, when the archive cannot be parsed, or when the call throws. The flags choose
 * which PackageInfo parts are filled.
 */
package com.soldabex.safe.sdk.internal;

import android.content.Context;
import android.content.pm.PackageInfo;

public final class PackageUtils {

    public static PackageInfo getArchivePackageInfo(Context context, String archiveFilePath,
                                                    int flags) {
        PackageInfo packageInfo = null;
        if (!EmptyUtils.isEmpty(archiveFilePath)) {
            try {
                packageInfo =
                        context.getPackageManager().getPackageArchiveInfo(archiveFilePath, flags);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return packageInfo;
    }
}
