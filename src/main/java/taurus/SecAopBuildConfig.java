/*
 * Fixed build settings for this package: a release build type with debugging off.
 */
package taurus;

public final class SecAopBuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.alibaba.android.dingtalk.secaop.common";
  public static final String BUILD_TYPE = "release";
}
