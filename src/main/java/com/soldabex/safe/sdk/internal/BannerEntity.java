/*
 * Holds one banner's type, image URL and click URL, and looks up the default banner drawable id
 * through the SDK's skin resource storage each time an instance is built; only the image URL and
 * placeholder id can be read, and toString prints the three data fields.
 */
package com.soldabex.safe.sdk.internal;

import android.support.annotation.DrawableRes;

/**
 * Banner entity with image and click URLs.
 */
public final class BannerEntity {
    private int type;
    private String imageUrl;
    private String clickUrl;
    /** Default banner drawable resource. */
    @DrawableRes
    private int placeholderRes = SdkCore.getInstance().getStorage().getResourceId(SkinResourceProvider.ResourceType.drawable, "common_bg_banner_default");

    public String getImageUrl() {
        return imageUrl;
    }

    public int getPlaceholderRes() {
        return placeholderRes;
    }

    @Override
    public String toString() {
        return "BannerEntity{"
                + "type=" + type
                + ", imageUrl='" + imageUrl + '\''
                + ", clickUrl='" + clickUrl + '\''
                + '}';
    }
}
