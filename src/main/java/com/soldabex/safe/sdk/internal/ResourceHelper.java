/*
 * Looks up layout IDs, string resource IDs and formatted strings by name through the skin resource
 * provider that SkinManager returns for the SDK core context. The provider is fetched again on
 * every call instead of being cached.
 */
package com.soldabex.safe.sdk.internal;

public final class ResourceHelper {

    private static SkinResourceProvider getResourceResolver() {
        return SkinManager.getSkinContext(SdkCore.getInstance().getContext());
    }
    
    public static int getResourceId(String name) {
        return getResourceResolver().getLayoutId(name);
    }

    public static int getStringResourceId(String resName) {
        return getResourceResolver().getResourceId(SkinResourceProvider.ResourceType.string, resName);
    }

    public static String getFormattedString(String resName, Object... formatArgs) {
        return getResourceResolver().getFormattedString(resName, formatArgs);
    }
}
