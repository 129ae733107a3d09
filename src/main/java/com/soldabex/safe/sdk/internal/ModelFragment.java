/*
 * Generic dialog fragment that registers a SkinObserver with SkinManager on attach and removes it
 * on detach, so the observer is held only while the fragment is attached. getModel and
 * getModelClass return null here. The other lifecycle overrides pass through to the superclass.
 */
package com.soldabex.safe.sdk.internal;

import android.content.Context;
import android.os.Bundle;

public class ModelFragment<T extends ViewDelegate,D extends Presenter> extends ModelDelegateDialogFragment<T,D>
{
    private SkinObserver listener = new SkinObserver()
    {

    };

    @Override
    public D getModel()
    {
        return null;
    }

    @Override
    protected Class<T> getModelClass()
    {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        SkinManager.addObserver(listener);

    }

    @Override
    public void onPause()
    {
        super.onPause();
        String name = this.getClass().getSimpleName();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        String name = this.getClass().getSimpleName();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        SkinManager.removeObserver(listener);
    }
}
