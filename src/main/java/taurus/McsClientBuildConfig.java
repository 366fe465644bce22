/*
 * Build-time constants for this module: debugging off, its package name and a release build type.
 */
package taurus;

public final class McsClientBuildConfig {
  public static final boolean DEBUG_ENABLED = false;
  public static final String PACKAGE_NAME = "com.alibaba.dingtalk.mcsclient";
  public static final String BUILD_TYPE = "release";
}
