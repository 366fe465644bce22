/*
 * Build constants: the package name, a release build type, and debug turned off.
 */
package taurus;

public final class MoziBuildConfig {
  public static final String PACKAGE_NAME = "com.alibaba.android.telemozi";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
}
