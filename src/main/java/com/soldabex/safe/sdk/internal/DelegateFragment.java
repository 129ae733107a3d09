/*
 * Support fragment whose view is supplied by a ViewDelegate instantiated by reflection from
 * getDelegateClass. The delegate is created in the constructor, and again in onAttach if onDetach
 * dropped it. It receives the context in onAttach and, in onCreateView, returns its existing root
 * view or builds one. onViewCreated then calls the onViewReady hook, onDestroyView empties the
 * delegate's view cache, and onDetach clears its context before dropping it. Hidden, pause, resume
 * and visibility changes are also reported to VdsAgent after the superclass call.
 */
package com.soldabex.safe.sdk.internal;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 委托Fragment ,所有的findView 都将使用委托根据id生成的View
 */

@Instrumented
public abstract class DelegateFragment<T extends ViewDelegate> extends Fragment {
	/**
	 * Null when getDelegateClass returns null. Dropped in onDetach and rebuilt in
	 * onAttach.
	 */
	protected T delegate;


	/**
	 * Called from the constructor before subclass fields are initialized, so it must not rely on
	 * instance state. Returning null means no delegate, and the fragment then has no view.
	 */
	protected abstract Class<T> getDelegateClass();

	public DelegateFragment() {
		super();
		try {
			Class<T> clazz = getDelegateClass();
			if (clazz != null) {
				clazz.getDeclaredConstructor().setAccessible(true);
				delegate = clazz.newInstance();
			}

		} catch (Exception e) {
			throw new RuntimeException("onCreate view delegate error!", e);
		}
	}

	/**
	 * Hook for subclasses, run from onViewCreated once the delegate's root view is in place. It is
	 * empty by default.
	 */
	protected void onViewReady() {
		// after view created
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = null;
		if (delegate != null) {
			rootView = delegate.getRootView();
			if (rootView == null) {
				rootView = delegate.createView(inflater);
			}
		}

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		onViewReady();
	}


	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Rebuilds the delegate after onDetach set it to null, so a reattached fragment has one
		// again before onCreateView runs.
		if (delegate == null) {
			try {
				Class<T> clazz = getDelegateClass();
				if (clazz != null) {
					clazz.getDeclaredConstructor().setAccessible(true);
					delegate = clazz.newInstance();
				}
			} catch (Exception e) {
				throw new RuntimeException("onCreate view delegate error!", e);
			}
		}
		if (delegate != null) {
			delegate.attachContext(context);
		}
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		try {
			// Fallback that builds a delegate, attaches the activity to it and lays out its view
			// when none exists at this point in the lifecycle.
			if (delegate == null) {
				Class<T> clazz = getDelegateClass();
				if (clazz != null) {
					clazz.getDeclaredConstructor().setAccessible(true);
					delegate = clazz.newInstance();
					delegate.attachContext(getActivity());
					delegate.createView(getActivity()
							.getLayoutInflater());

				}
			}
		} catch (Exception e) {
			throw new RuntimeException("onCreate view delegate error!", e);
		}
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (delegate != null) {
			// Only the id cache is cleared. The delegate keeps its root view, which onCreateView
			// hands back if the same delegate is still present.
			delegate.clearViews();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (delegate != null) {
			delegate.attachContext(null);
		}
		delegate = null;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		VdsAgent.onFragmentHiddenChanged(this, hidden);
	}

	@Override
	public void onPause() {
		super.onPause();
		VdsAgent.onFragmentPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		VdsAgent.onFragmentResume(this);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
	}
}
