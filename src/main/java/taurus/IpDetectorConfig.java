/*
 * Compile-time constants for the IP detector: debug off, its package name, release build type.
 */
package taurus;

public final class IpDetectorConfig {

  public static final boolean DEBUG = false;

  public static final String IP_DETECTOR_PACKAGE = "com.aliyun.ams.ipdetector";

  public static final String BUILD_TYPE = "release";
}
