package com.soldabex.safe.sdk.internal;

import android.os.Bundle;

/**
 * Dialog twin of ModelDelegateFragment: a DelegateDialogFragment whose delegate class comes from
 * getModelClass and which owns the model supplied by getModel, rebuilt after the view state is
 * restored if it was released.
 *
 * @param <T> ViewDelegate type.
 * @param <D> Model type.
 */
public abstract class ModelDelegateDialogFragment<T extends ViewDelegate, D extends Presenter> extends DelegateDialogFragment<T> {

    protected D model;

    public abstract D getModel();

    protected abstract Class<T> getModelClass();

    {
        // Runs in the initializer, before subclass fields are set, like ModelDelegateFragment.
        model = getModel();
    }

    @Override
    protected Class<T> getDelegateClass() {
        return getModelClass();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (model == null) {
            model = getModel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        model = null;
    }
}
