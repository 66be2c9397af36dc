package com.almerex.android.wifi;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.almerex.android.wifi";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "almerex";
  public static final int VERSION_CODE = 1010100;
  public static final String VERSION_NAME = "1.1.1";
  public static final String MY_APP_ID = "1";
}
