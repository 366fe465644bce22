/*
 * Build-time constants. Every field is a static final primitive or String, so the Java compiler
 * inlines each value into the code that uses it.
 */
package taurus;

public final class BuildConfig3 {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.alibaba.taurus.qzt";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "qzt";
  public static final int VERSION_CODE = 31900800;
  public static final String VERSION_NAME = "3.19.8";
  public static final boolean ENABLE_TRACING = false;
  /**
   * Held as a String in milliseconds, so a caller has to parse it before using it as a number.
   */
  public static final String DEFAULT_TIMEOUT_MS = "600000";
  public static final boolean ENABLE_STRICT_MODE = false;
  public static final boolean ENABLE_MOCK_DATA = false;
  public static final boolean ENABLE_PROFILING = false;
  public static final boolean ENABLE_ANALYTICS = true;
}
