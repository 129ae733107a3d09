package com.soldabex.safe.sdk.internal;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

/**
 * 委托Activity ,所有的findView 都将使用委托根据id生成的View. The Activity twin of DelegateFragment:
 * onCreate builds the model from createModel and the view delegate from getDelegateClass, sets
 * the delegate's view as content and then calls bindEventListeners.
 */
public abstract class DelegateActivity<T extends ViewDelegate, D> extends FragmentActivity {

    /**
     * Null when getDelegateClass returns null; the activity then sets its own content.
     */
    protected T viewDelegate;

    /**
     * Model supplied by createModel, kept until onDestroy.
     */
    protected D model;

    public abstract D createModel();

    public abstract Class<T> getDelegateClass();

    /**
     * Hook called once the delegate's view is the content, to bind click and event listeners.
     */
    protected void bindEventListeners() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        model = createModel();
        Class<T> clazz = getDelegateClass();
        if (clazz != null) {
            try {
                viewDelegate = clazz.newInstance();
            } catch (Exception e) {
                throw new RuntimeException("onCreate view delegate error!", e);
            }
            viewDelegate.attachContext(this);
            setContentView(viewDelegate.createView(getLayoutInflater()));
            bindEventListeners();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        model = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
    }
}
