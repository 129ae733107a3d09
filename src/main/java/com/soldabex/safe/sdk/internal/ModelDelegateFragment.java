package com.soldabex.safe.sdk.internal;

import android.os.Bundle;

/**
 * Extension of DelegateFragment that owns a model created by {@link #createModel},
 * recreated after the view state is restored if it was released.
 *
 * @param <T> ViewDelegate type.
 * @param <D> Model type.
 */
public abstract class ModelDelegateFragment<T extends ViewDelegate, D extends Presenter> extends DelegateFragment<T> {

    /**
     * Presenter (model) for this fragment, supplied by {@link #createModel}.
     */
    protected D model;

    public abstract D createModel();

    {
        // Runs in the superclass initializer, before subclass fields are set, so createModel must
        // not depend on them.
        model = createModel();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Rebuilds a model cleared by onDestroy, so model is non-null after restore.
        if (model == null) {
            model = this.createModel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        model = null;
    }
}
