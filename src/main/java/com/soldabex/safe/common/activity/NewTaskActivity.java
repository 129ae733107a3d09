package com.soldabex.safe.common.activity;

/**
 * StandardActivity started in a task of its own (FLAG_ACTIVITY_NEW_TASK, taskAffinity in the
 * manifest).
 */
public class NewTaskActivity extends StandardActivity {
}
