/*
 * Singleton that keeps tasks in a Vector and defines a comparator ordering them by priority.
 */
package com.soldabex.safe.sdk.internal;

import java.util.Comparator;
import java.util.List;
import java.util.Vector;

public final class TaskQueue {
    public static TaskQueue getInstance() {
        return INSTANCE;
    }

    private static final TaskQueue INSTANCE = new TaskQueue();

    private Comparator<Task> comparator = new Comparator<Task>() {
        @Override
        public int compare(Task lhs, Task rhs) {
            return compareTasks(lhs, rhs);
        }

        public int compareTasks(Task lhs, Task rhs) {
            // A null on either side makes the pair compare as equal.
            if ((lhs == null) || (rhs == null))
                return 0;
            else {
                // Tasks that are not Prioritized count as priority 0. The difference sorts
                // ascending, so priority 2 comes before 5 because 2 minus 5 is -3.
                int leftPriority = 0;
                int rightPriority = 0;

                if (lhs instanceof Prioritized) {
                    leftPriority = ((Prioritized) lhs).getPriority();
                }

                if (rhs instanceof Prioritized) {
                    rightPriority = ((Prioritized) rhs).getPriority();
                }

                return leftPriority - rightPriority;
            }
        }
    };

    /**
     * Vector synchronizes each individual call on the list.
     */
    private List<Task> tasks = new Vector<Task>();

    private TaskQueue() {
    }

    void flush() {
        // Copies the current tasks into an array sized from the list; the list itself is left
        // unchanged.
        Task[] copied = new Task[tasks.size()];
        tasks.toArray(copied);
    }

    public interface Task {
    }

    public interface Prioritized extends Task {
        public int getPriority();
    }
}
