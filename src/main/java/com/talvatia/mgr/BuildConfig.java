package com.talvatia.mgr;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.talvatia.mgr";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "an_zhi_market";
  public static final int VERSION_CODE = 63;
  public static final String VERSION_NAME = "3.2.0";
  public static final boolean ENABLE_UPDATES = true;
  public static final boolean ENABLE_DEV_MENU = false;
  public static final boolean ENABLE_MOCK_DATA = false;
  public static final boolean ENABLE_ANALYTICS = false;
  public static final boolean ENABLE_TESTING = false;
  public static final boolean ENABLE_STRICT_MODE = false;
}
