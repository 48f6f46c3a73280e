package cn.lanmeto.assistant;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.lanmeto.assistant";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "mpos";
  public static final int VERSION_CODE = 345;
  public static final String VERSION_NAME = "3.4.5";
  public static final boolean LOG_DEBUG = false;
  public static final boolean SCREEN_ORIENTATION_LANDSCAPE = false;
}
