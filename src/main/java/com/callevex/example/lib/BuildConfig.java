package com.callevex.example.lib;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.callevex.example.lib";
  @Deprecated
  public static final String APPLICATION_ID = "com.callevex.example.lib";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "cmge";
  public static final String VERSION_NAME = "67";
  public static final int VERSION_CODE = 67;
  public static final String SDK_BUILD_VERSION="20220922115911";
  public static final int SDK_VERSION_CODE=51247;
  public static final int URL_TYPE=1;

}
