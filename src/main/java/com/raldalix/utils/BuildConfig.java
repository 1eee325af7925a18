package com.raldalix.utils;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
