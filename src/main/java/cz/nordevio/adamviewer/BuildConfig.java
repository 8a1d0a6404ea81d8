package cz.nordevio.adamviewer;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "cz.nordevio.fairdriver";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "fairdriver";
  public static final int VERSION_CODE = 106;
  public static final String VERSION_NAME = "4.1.37_3";
}
