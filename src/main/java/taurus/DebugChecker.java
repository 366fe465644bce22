/*
 * Reports debug mode only when the "isDebuggable" config flag (default true) and the application's
 * FLAG_DEBUGGABLE bit are both set.
 */
package taurus;

import android.content.pm.ApplicationInfo;

public class DebugChecker {
  private static Boolean debuggableCache;

  public static boolean isDebuggable() {
    // Because of short-circuiting, the application info is never read while the config flag is
    // false.
    return readDebuggableFlag() && isAppDebuggable();
  }

  public static boolean isAppDebuggable() {
    // The manifest bit is read once and cached, and any failure while reading it caches false.
    if (debuggableCache != null) return debuggableCache;
    try {
      debuggableCache =
          (AppContextHolder2.getInstance().getContext().getApplicationInfo().flags
            & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    } catch (Exception e) {
      debuggableCache = false;
    }
    return debuggableCache;
  }

  private static boolean readDebuggableFlag() {
    return ConfigHelper.getBoolean("isDebuggable", true);
  }
}
