package io.jalrivik.basic;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "io.jalrivik.standalone.pkg45VBAYSKHRM4M";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "pos_clover";
  public static final int VERSION_CODE = 139;
  public static final String VERSION_NAME = "0.10.2";
}
