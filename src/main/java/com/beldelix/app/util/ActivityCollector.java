/*
 * Keeps weak references to registered activities so that one call can finish every one that is
 * still alive and then empty the list.
 */
package com.beldelix.app.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

// 一个Activity管理器
public class ActivityCollector {
    private static final ArrayList<WeakReference<Activity>> mActivityList = new ArrayList();

    // 添加一个Activity进管理器
    public static void addActivity(Activity activity) {
        WeakReference wr= new WeakReference(activity);
        mActivityList.add(wr);
    }

    /**
     * 关闭List中所有的Activity
     */

    public static void finishAllActivity() {
        for (WeakReference<Activity> wr : mActivityList) {
            Activity activity = wr.get();
            if (activity != null)
                activity.finish();
        }

        // Cleared references are dropped along with live ones, so the list only grows between
        // these calls.
        mActivityList.clear();
    }
}
