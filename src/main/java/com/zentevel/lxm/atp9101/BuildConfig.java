package com.zentevel.lxm.atp9101;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean DEBUG_ENABLED = false;
  public static final String APPLICATION_ID = "com.zentevel.lxm.atp9101";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "2.2.0";
}
