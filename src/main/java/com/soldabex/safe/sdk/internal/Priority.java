/*
 * Five task priorities whose values (1, 3, 5, 7, 9) are set as a PriorityTask's priority. A higher
 * value is taken from the TaskManager queue earlier.
 */
package com.soldabex.safe.sdk.internal;

/**
 * <p><pre>
 * 后台任务优先级
 * ┌──────┬──────┬──────┬──────┬─────────┐
 * │  MIN       │ LOW        │ DEFAULT    │ HIGH        │ MAX        │
 * └──────┴──────┴──────┴──────┴─────────┘
 * </pre>
 *
 */

public enum Priority {
    MIN(1),
    LOW(3),
    DEFAULT(5),
    HIGH(7),
    MAX(9);

    private int value;

    private Priority(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
