package com.ixleno.driver;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.ixleno.driver";
  public static final String BUILD_TYPE = "release";
  public static final String STATIC_URL = "https://203.0.113.10/mobileapi117/index/";
  public static final String CURRENT_COUNTRY_CODE = "AE";
  public static final int VERSION_CODE = 120;
  public static final String VERSION_NAME = "9.4.2";
}
