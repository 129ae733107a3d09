/*
 * Fragment base that keeps one skin observer registered with SkinManager from onAttach until
 * onDetach; its model and delegate class hooks return null.
 */
package com.soldabex.safe.sdk.internal;

import android.content.Context;
import android.os.Bundle;

/**基类
 */

public class SkinnedFragment<T extends ViewDelegate, D extends Presenter> extends ModelDelegateFragment<T, D> {

    /**
     * One instance per fragment, so the object passed to addObserver is the same one later
     * removed.
     */
    private SkinObserver listener = new SkinObserver() {
    };


    @Override
    public D createModel() {
        return null;
    }

    @Override
    protected Class<T> getDelegateClass() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        SkinManager.addObserver(listener);
    }

    @Override
    public void onPause() {
        super.onPause();

        String className = getClass().getSimpleName();
    }

    @Override
    public void onResume() {
        super.onResume();
        String className = getClass().getSimpleName();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Undoes the onAttach registration with that same listener instance.
        SkinManager.removeObserver(listener);
    }
}
