/*
 * Build constants for this plugin: the package name, a release build type, and debug off.
 */
package taurus;

public final class TelePluginBuildConfig {
  public static final String PACKAGE_NAME = "com.alibaba.android.teleplugin";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
}
