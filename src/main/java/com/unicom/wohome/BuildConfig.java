package com.unicom.wohome;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.unicom.wohome";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 200001005;
  public static final String VERSION_NAME = "2.1.5";
  // Fields from default config.
  public static final String APPID = "YOUR_APP_ID";
  public static final String APPKEY = "YOUR_APP_KEY";
}
