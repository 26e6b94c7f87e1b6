package com.jalrodex.yunkuaichong;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.yunmic.charge";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "QZ_PUBLISH";
  public static final int VERSION_CODE = 124;
  public static final String VERSION_NAME = "1.2.4";
  public static final String APP_ID = "YOUR_WX_APP_ID";
  public static final String IS_PUBLISH = "0";
  public static final String HOST_URL = "https://gw.charge-host.example";
}
