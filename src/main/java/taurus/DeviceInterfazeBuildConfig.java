/*
 * Compile-time build constants for the device interface package. They are inlined into the code
 * that reads them, so a change needs those callers to be rebuilt.
 */
package taurus;

public final class DeviceInterfazeBuildConfig {
  public static final boolean debug = false;
  public static final String packageName = "com.alibaba.taurus.android.device.interfaze";
  @Deprecated
  public static final String legacyPackageName = "com.alibaba.taurus.android.device.interfaze";
  public static final String buildType = "release";
  public static final String flavor = "";
  public static final int versionCode = -1;
  public static final String versionName = "";
}
