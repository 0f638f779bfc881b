package com.belvitro.base;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.belvitro.base";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  public static final boolean IS_LOG = Boolean.parseBoolean("false");
  public static final String URL_COMMON = "https://server.example/api/";
  public static final String URL_ACCOUNT = "https://account.example/";
}
