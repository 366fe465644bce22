/*
 * Compile-time build constants for the device implementation package. Because they are static
 * final primitives and strings, they are inlined into the code that reads them, so a change takes
 * effect only after those callers are rebuilt.
 */
package taurus;

public final class DeviceImplBuildConfig {
  public static final boolean debug = false;
  public static final String packageName = "com.alibaba.taurus.android.device.impl";
  @Deprecated
  public static final String legacyPackageName = "com.alibaba.taurus.android.device.impl";
  public static final String buildType = "release";
  public static final String flavor = "";
  public static final int versionCode = -1;
  public static final String versionName = "";
}
