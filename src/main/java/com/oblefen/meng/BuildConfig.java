package com.oblefen.meng;

public final class BuildConfig {
  public final static boolean DEBUG = false;
  public final static String APPLICATION_ID = "com.oblefen.meng";
  public final static String BUILD_TYPE = "release";
  public final static String VERSION_NAME = "2.7.0";
  public final static int VERSION_CODE = 50;
  public final static String CHANNEL = "Umeng";
}
