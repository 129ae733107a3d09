/*
 * LayoutInflater for skin contexts. It resolves unqualified view tags by trying the
 * android.widget, android.webkit and android.app packages in that order before falling back to the
 * default lookup.
 */
package com.soldabex.safe.sdk.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

final class SkinLayoutInflater extends LayoutInflater {

    private static final String[] VIEW_PACKAGE_PREFIXES = {
            "android.widget.",
            "android.webkit.",
            "android.app."
    };

    protected SkinLayoutInflater(Context context) {
        super(context);
    }

    protected SkinLayoutInflater(LayoutInflater inflater, Context context) {
        super(inflater, context);
    }

    @Override
    public LayoutInflater cloneInContext(Context newContext) {
        // Returning the same subclass keeps this prefix lookup when inflation moves into a child
        // context.
        return new SkinLayoutInflater(this, newContext);
    }

    @Override
    protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
        for (String prefix : VIEW_PACKAGE_PREFIXES) {
            try {
                View view = createView(name, prefix, attrs);
                if (view != null) {
                    return view;
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        // The default lookup tries the android.view prefix, so for example a View tag still
        // resolves.
        return super.onCreateView(name, attrs);
    }

}
