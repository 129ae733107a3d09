/*
 * Orders runnables in TaskManager's priority queue so that the PriorityTask with the higher
 * priority comes first. For example, priorities 9 and 5 give 5 - 9 = -4, which puts the 9 ahead.
 * Null values and runnables that are not PriorityTask compare equal.
 */
package com.soldabex.safe.sdk.internal;

import java.util.Comparator;

final class PriorityTaskComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return compareTasks((Runnable) o1, (Runnable) o2);
    }

    public int compareTasks(Runnable runnable1, Runnable runnable2) {
        if (runnable1 != null && runnable2 != null
                && runnable1 instanceof PriorityTask
                && runnable2 instanceof PriorityTask) {

            PriorityTask pTask1 = (PriorityTask) runnable1;
            PriorityTask pTask2 = (PriorityTask) runnable2;

            return pTask2.getPriority() - pTask1.getPriority();
        }

        return 0;
    }
}
