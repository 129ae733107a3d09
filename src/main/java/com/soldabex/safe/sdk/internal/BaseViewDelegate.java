/*
 * Base ViewDelegate that builds its content inside one FrameLayout and looks views up through a
 * per-id cache. createView makes the FrameLayout on the first call and empties it on later calls,
 * gives it the skin resource id named common_view_delegate_id, and then fills it from getLayoutId
 * through the skin inflater or, when that is -1, from createContentView. findView and
 * findViewByName read views under that root through the SparseArray cache, which clearViews
 * empties. Skin resources come from the context given to attachContext, so attachContext must run
 * before createView.
 */
package com.soldabex.safe.sdk.internal;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * base delegate 实现 ， 可直接继承使用
 */
public abstract class BaseViewDelegate implements ViewDelegate {

	private FrameLayout rootView;
	private Context context;

	/**
	 * -1 means no layout resource, which makes createView use createContentView instead.
	 */
	protected int getLayoutId() {
		return -1;
	}

	private final SparseArray<View> viewCache = new SparseArray<>();

	/**
	 * findViewById方法存在性能问题 此方法可以使用缓存 提升 ui 性能
	 * 
	 * @param id
	 *            viewid
	 * @param <T>
	 *            type
	 * @return View
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int id) {
		return (T) findCachedView(id);
	}

	@SuppressWarnings("unchecked")
	private <T extends View> T findCachedView(int id) {
		// A miss stores whatever findViewById returned, including null, and a cached null is
		// looked up again on the next call. rootView must already exist, so createView has to run
		// first.
		View view = viewCache.get(id);
		if (view == null) {
			view = rootView.findViewById(id);
			viewCache.put(id, view);
		}
		return view == null ? null : (T) view;
	}

	@SuppressWarnings("unused")
	protected View createContentView() {
		return null;
	}

	public SkinResourceProvider getResourceHelper() {
		return SkinManager.getSkinContext(getContext());
	}

	@SuppressWarnings({ "ConstantConditions", "unchecked" })
	public <T extends View> T findViewByName(String nameOfId) {
		T view = null;
		try {
			// The skin resources turn the name into an id. Any exception, such as an unknown name
			// or a root that does not exist yet, yields null.
			view = (T) findCachedView(getResourceHelper().getId(nameOfId));
		} catch (Exception e) {
			// do nothing
		}
		return view;
	}

	@Override
	public View createView(LayoutInflater inflater) {
		int layoutId = getLayoutId();
        View layout = null;
		if (rootView == null) {
			rootView = new FrameLayout(getContext());
		} else {
			rootView.removeAllViews();
		}
		int rootViewId = getResourceHelper().getId("common_view_delegate_id");
		rootView.setId(rootViewId);
        if (layoutId != -1) {
            // attachToRoot is false, so the inflated layout is returned and added exactly once
            // below.
            layout = getResourceHelper().getLayoutInflater().inflate(layoutId, rootView,false);
        } else {
            layout = createContentView();
        }
        if (layout != null) {
            rootView.addView(layout);
        }
		return rootView;
	}

	@Override
	public void attachContext(Context context) {
		this.context = context;

	}

	@Override
	public View getRootView() {
		return rootView;
	}

	@Override
	public void clearViews() {
		viewCache.clear();
	}

	public Context getContext() {
		return context;
	}

	/**
	 * 批量绑定监听器
	 * 
	 * @param listener
	 *            监听器
	 * @param viewIds
	 *            绑定viewId
	 */
	public void bindClickListeners(View.OnClickListener listener, int... viewIds) {
		if (viewIds == null) {
			return;
		}

		// Each found view gets its own DebouncedClickListener around the same listener, and ids
		// with no view are skipped. The debounce window is static, so it is shared by every bound
		// view.
		for (int viewId : viewIds) {
			View view = findView(viewId);
			if (view != null) {
				DebouncedClickListener clickListener = new DebouncedClickListener(
						listener);
				view.setOnClickListener(clickListener);
			}
		}
	}

	/**
	 * 根据名字批量绑定监听器
	 * 
	 * @param listener
	 *            监听器
	 * @param viewNameList
	 *            viewName
	 */
	public void bindClickListeners(View.OnClickListener listener,
			String... viewNameList) {
		if (viewNameList == null) {
			return;
		}
		for (String unlockBtnId : viewNameList) {
			View view = findViewByName(unlockBtnId);
			if (view != null) {
				DebouncedClickListener clickListener = new DebouncedClickListener(
						listener);
				view.setOnClickListener(clickListener);
			}
		}
	}

}
