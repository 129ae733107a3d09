/*
 * Keeps one process-wide stack of weak references to activities so SDK code can find or close
 * screens without keeping them in memory. After register(Application) installs LifecycleTracker,
 * each activity is pushed when created and removed by identity when destroyed, so the top is the
 * most recently created activity not yet destroyed. The finish methods both drop entries and call
 * Activity.finish. Entries whose activity was garbage-collected stay listed until finishTop pops
 * them or finishAllOf walks past them.
 */
package com.soldabex.safe.sdk.internal;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.Stack;

public final class ActivityStack {
	private static final ActivityStack INSTANCE = new ActivityStack();
	/**
	 * The bottom holds the oldest entry. Weak references let a listed activity still be
	 * garbage-collected.
	 */
	private final Stack<WeakReference<Activity>> activities = new Stack<>();
	private ActivityTracker tracker;

	private ActivityStack() {
	}

	public static ActivityStack getInstance() {
		return INSTANCE;
	}

	/**
	 * Installs lifecycle tracking at most once, so a second call returns false without registering
	 * the callbacks again. On API below 14 create returns null, tracker stays null and the result
	 * is false, so a later call tries again.
	 */
	public boolean register(Application app) {
		if (tracker != null) {
			return false;
		}
		ActivityTracker at = ActivityTracker.create(app, this);
		if (at != null) {
			at.register();
			tracker = at;
			return true;
		}
		return false;
	}

	/**
	 * A null activity is ignored and leaves the stack unchanged.
	 */
	public void push(Activity activity) {
		if (activity != null) {
			activities.push(new WeakReference<>(activity));
		}
	}

	/**
	 * Pops even when the referent was collected, so one call may finish nothing while still
	 * shrinking the stack by one.
	 */
	public void finishTop() {
		if (!activities.isEmpty()) {
			WeakReference<Activity> ref = activities.pop();
			Activity a = ref.get();
			if (a != null) {
				a.finish();
			}
		}
	}

	/**
	 * 从activity栈中关闭pa这个Activity
	 * 
	 * @param pa
	 *            activity
	 */
	public void finish(Activity pa) {
		if (pa != null) {
			// Matches by identity, not equals. The break right after remove ends the loop before
			// the fail-fast iterator can see the change.
			for (WeakReference<Activity> weakReference : activities) {
				if (pa == weakReference.get()) {
					activities.remove(weakReference);
					pa.finish();
					break;
				}
			}
		}
	}

	/**
	 * Returns null both for an empty stack and for a top entry whose activity was collected, and
	 * leaves that entry in place.
	 */
	public Activity getTop() {
		if (activities.isEmpty()) {
			return null;
		}
		WeakReference<Activity> ref = activities.peek();
		return ref != null ? ref.get() : null;
	}

	/**
	 * 从activity栈中移除pa这个Activity
	 *
	 * @param pa
	 *            activity
	 */
	public void remove(Activity pa) {
		if (pa != null) {
			for (WeakReference<Activity> weakReference : activities) {
				if (pa == weakReference.get()) {
					activities.remove(weakReference);
					break;
				}
			}
		}
	}


	public void finishAllOf(Class<?> activityCls) {
		if (activityCls == null) {
			return;
		}
		// Walking down from the top lets remove(i) prune collected entries without shifting
		// unvisited indexes. Every exact class match is finished, and subclasses do not match.
		for (int i = activities.size() - 1; i >= 0; i--) {
			WeakReference<Activity> ref = activities.get(i);
			Activity a = ref.get();
			if (a == null) {
				activities.remove(i);
				continue;
			}
			if (activityCls.equals(a.getClass())) {
				finish(a);
			}
		}
	}

	/**
	 * The private constructor limits subclasses to classes nested in ActivityStack. create returns
	 * a LifecycleTracker on API 14 and above and null below that.
	 */
	abstract static class ActivityTracker {

		private ActivityTracker() {
		}

		static ActivityTracker create(Application application,
				ActivityStack stack) {
			if (Build.VERSION.SDK_INT >= 14) {
				return new LifecycleTracker(application, stack);
			}
			return null;
		}

		public abstract void register();
	}

	static final class LifecycleTracker extends ActivityTracker {
		private final Application application;
		private final ActivityStack stack;
		/**
		 * Only the created and destroyed events change the stack. The other callbacks exist to
		 * satisfy the interface and do nothing.
		 */
		private final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity,
					Bundle savedInstanceState) {
				LifecycleTracker.this.stack.push(activity);
			}

			@Override
			public void onActivityStarted(Activity activity) {

			}

			@Override
			public void onActivityResumed(Activity activity) {

			}

			@Override
			public void onActivityPaused(Activity activity) {

			}

			@Override
			public void onActivityStopped(Activity activity) {

			}

			@Override
			public void onActivitySaveInstanceState(Activity activity,
					Bundle outState) {

			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				LifecycleTracker.this.stack.remove(activity);
			}
		};

		LifecycleTracker(Application application, ActivityStack stack) {
			super();
			this.application = application;
			this.stack = stack;
		}

		@Override
		public void register() {
			application.registerActivityLifecycleCallbacks(callbacks);
		}
	}
}
