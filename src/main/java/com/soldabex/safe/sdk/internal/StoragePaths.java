package com.soldabex.safe.sdk.internal;

import android.content.Context;

import java.io.File;

/**
 * Directories of the SDK's files, under the app's external files directory (internal files
 * directory when there is no external storage). Each getter creates its directory.
 */
public class StoragePaths {

    public static final String BRAND = "client";

    public static final String PRODUCT = "04";

    public static String getDirectory() {
        Context context = SdkCore.getInstance().getContext();
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        return dir(new File(root, "guard"));
    }

    public static String getCacheDir() {
        return dir(new File(getDirectory(), "cache"));
    }

    public static String getImageDir() {
        return dir(new File(getDirectory(), "image"));
    }

    public static String getFileDirectory() {
        return dir(new File(getDirectory(), "file"));
    }

    public static String getRecordDir() {
        return dir(new File(getDirectory(), "record"));
    }

    public static String getRecorderDirectory() {
        return dir(new File(getDirectory(), "recorder"));
    }

    public static String getCallRecordDir() {
        return dir(new File(getDirectory(), "callrecord"));
    }

    public static String getRecordTempPath() {
        return dir(new File(getDirectory(), "temp")) + File.separator + "record";
    }

    public static String newTempName() {
        return dir(new File(getDirectory(), "temp")) + File.separator + System.currentTimeMillis();
    }

    private static String dir(File file) {
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }
}
