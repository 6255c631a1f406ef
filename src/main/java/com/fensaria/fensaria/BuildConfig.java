package com.fensaria.fensaria;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.fensaria.fensaria";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.0.1";
  // Fields from build type: release
  public static final String LOGIN_URL = "https://portal.example";
  public static final String URL = "https://api.example";
  public static final String UPDATE_URL = "https://rcloud.example/static/app_user/json/update_App.json";
}
