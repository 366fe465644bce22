/*
 * Fixed build flags: debugging off, a log tag, and the release build type.
 */
package taurus;

public final class Config2 {
  public static final boolean DEBUG = false;
  public static final String TAG = "owt.p2p";
  public static final String BUILD_TYPE = "release";
}
