package com.soldabex.safe.sdk.internal;

/**
 * Fixed product values that SdkLifecycle passes to PlatformConfig.setup.
 */
final class DefaultPlatformInfo implements PlatformInfo {

    @Override
    public int getVersionCode() {
        return 5;
    }

    @Override
    public boolean isCompatibleVersion() {
        // Compares with 2, while getVersionCode here returns 5, so this yields false.
        return 2 == getVersionCode();
    }

    @Override
    public String getProductName() {
        return "07";
    }

    @Override
    public String getProductType() {
        return "sdk";
    }

    @Override
    public String getChannel() {
        return "PingTai";
    }

    @Override
    public String getVersionName() {
        return "1.0.0.155960";
    }

    @Override
    public int getFlavor() {
        return 1;
    }

}
