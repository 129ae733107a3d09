/*
 * Records activities as weak references, newest first, in a lazily created singleton so they can
 * be removed one at a time or finished all together. The private constructor means the instance
 * methods are reached only through getInstance. Changes to the list lock on that instance.
 */
package com.beldelix.app.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

public class ActivityStack {
    private static ActivityStack instance = null;
    private LinkedList<WeakReference<Activity>> activityStack = new LinkedList<WeakReference<Activity>>();

    private ActivityStack() {

    }

    public static synchronized ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }

        return instance;
    }

    public void push(Activity act) {
        synchronized (instance) {
            // addFirst puts the newest activity at the head, so iteration runs from the most
            // recent to the least recent.
            activityStack.addFirst(new WeakReference<Activity>(act));
        }
    }

    public void clear() {
        synchronized (instance) {
            activityStack.clear();
        }
    }
    public boolean remove(Activity activity) {
        boolean flag = false;
        Activity act;
        Iterator<WeakReference<Activity>> ite;
        synchronized (instance) {
            ite = activityStack.iterator();

            while (ite.hasNext()) {
                act = ite.next().get();

                // Matches with equals and removes only the first hit. Entries whose activity has
                // been collected are skipped, not pruned, and false is returned when nothing
                // matches.
                if (act != null && act.equals(activity)) {
                    ite.remove();
                    flag = true;
                    break;
                }
            }
        }

        return flag;
    }
    /**
     * 关闭堆栈中所有的Activity
     */

    public void finishAllAcitviy() {
        if (instance != null) {
            for (WeakReference<Activity> activity : activityStack) {
                if (activity.get() != null)
                    activity.get().finish();
            }
        }

        clear();
    }
}
