/*
 * Fixed build constants: a release build with debugging off, plus its package name.
 */
package taurus;

public final class BuildConfig6 {

  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.dingtalk.sonic";
  public static final String BUILD_TYPE = "release";

}
