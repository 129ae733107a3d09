/*
 * Runs an asset's cache clear at most once per app version name. Each asset name is a key in the
 * "asset_helper" preference store, and the stored value is the version name last handled for that
 * asset.
 */
package com.soldabex.safe.sdk.internal;

/**
 * 资产更新器
 */

public final class AssetUpdater {

    public interface AssetSource {

        /**
         * 资源名称
         */
        String getName();

        /**
         * 是否需要清理缓存资源
         */
        boolean isClearRequired();

        /**
         * 清理缓存资源
         *
         * @return 清理结果
         */
        boolean clearCache();

    }

    /**
     * 更新资产
     *
     * @param assetSource 资产来源
     */
    public static void updateAsset(AssetSource assetSource) {
        Preconditions.checkArgument(assetSource != null);
        String assetName = assetSource.getName();
        Preconditions.checkArgument(assetName != null && assetName.length() > 0);

        final String packageName = "asset_helper";
        PreferenceStore pref = PreferenceStore.create(packageName);

        String assetVersion = pref.getString(assetName, "");
        // The stored version is compared with the current version name, so a clear happens only
        // when the two differ.
        if (!assetVersion.equals(PlatformConfig.getInfo().getVersionName())) {
            if (assetSource.isClearRequired()) {
                assetSource.clearCache();
            }

            // The new version is stored whether or not a clear was required and whatever
            // clearCache returns, so a failed clear is not tried again until the version name
            // changes.
            pref.putString(assetName, PlatformConfig.getInfo().getVersionName());
        }
    }
}
