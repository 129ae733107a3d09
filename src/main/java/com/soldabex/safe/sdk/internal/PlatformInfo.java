package com.soldabex.safe.sdk.internal;

/**
 * 约束产品信息
 */
public interface PlatformInfo {

    /**
     * 获取程序版本号，即versionCode
     */
    int getVersionCode();

    /**
     * 是否版本正确
     */
    boolean isCompatibleVersion();

    /**
     * 获取产品名
     */
    String getProductName();

    /**
     * 获取平台类型
     */
    String getProductType();

    /**
     * 获取渠道名称
     */
    String getChannel();

    /**
     * 获取版本名称，即versionName
     */
    String getVersionName();

    /**
     * 获取风格
     */
    int getFlavor();


}
