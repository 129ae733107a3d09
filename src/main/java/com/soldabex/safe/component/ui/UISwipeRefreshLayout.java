/*
 * Swipe-to-refresh layout whose progress spinner takes its color from the skin resource
 * "common_swipe_refresh", looked up through SdkCore's storage in each constructor so the color
 * applies however the view is created.
 */
package com.soldabex.safe.component.ui;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.soldabex.safe.sdk.internal.SdkCore;
import com.soldabex.safe.sdk.internal.SkinResourceProvider;

public class UISwipeRefreshLayout extends SwipeRefreshLayout {
    public UISwipeRefreshLayout(Context context) {
        super(context);
        // Both constructors repeat this lookup, so a change to the color must be made in both
        // places.
        SkinResourceProvider storage = SdkCore.getInstance().getStorage();
        setColorSchemeResources(storage.getResourceId(SkinResourceProvider.ResourceType.color, "common_swipe_refresh"));
    }

    public UISwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        SkinResourceProvider storage = SdkCore.getInstance().getStorage();
        setColorSchemeResources(storage.getResourceId(SkinResourceProvider.ResourceType.color, "common_swipe_refresh"));
    }
}
