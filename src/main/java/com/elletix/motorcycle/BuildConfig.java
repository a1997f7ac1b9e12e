package com.elletix.motorcycle;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.vispostudio.motofight";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "middleeast";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
}
