package com.welbenor;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.welbenor";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 105;
  public static final String VERSION_NAME = "1.0.7";
  public static final String API_URL = "https://api.stepcounter.example";
  public static final boolean IS_HERMES_ENABLED = Boolean.parseBoolean("true");
  public static final boolean IS_NEW_ARCHITECTURE_ENABLED = Boolean.parseBoolean("false");
}
