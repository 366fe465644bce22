/*
 * Debug-gated wrappers over android.util.Log for the pattern-lock code. Every level logs only
 * after enable has been called, and nothing turns logging off again.
 */
package taurus;

import android.util.Log;

public class PatternLockLog {
  /**
   * Starts false, so all logging is silent by default.
   */
  private static boolean debugEnabled = false;
  private static final String LOG_TAG = "patternlock";

  /**
   * Example: SecureStore.class gives patternlock.SecureStore.
   */
  public static String tagFor(Class<?> clazz) {
    return LOG_TAG + "." + clazz.getSimpleName();
  }

  public static void enable() {
    debugEnabled = true;
  }

  public static void verbose(String TAG, String msg) {
    if (debugEnabled) {
      Log.v(TAG, msg);
    }
  }

  public static void debugWithThrowable(String TAG, String msg, Throwable throwable) {
    if (debugEnabled) {
      Log.d(TAG, msg, throwable);
    }
  }

  public static void debug(String TAG, String msg) {
    if (debugEnabled) {
      Log.d(TAG, msg);
    }
  }

  public static void info(String TAG, String msg) {
    if (debugEnabled) {
      Log.i(TAG, msg);
    }
  }

  public static void warn(String TAG, String msg) {
    if (debugEnabled) {
      Log.w(TAG, msg);
    }
  }

  public static void warnWithThrowable(String TAG, String msg, Throwable throwable) {
    if (debugEnabled) {
      Log.w(TAG, msg, throwable);
    }
  }

  public static void error(String TAG, String msg) {
    if (debugEnabled) {
      Log.e(TAG, msg);
    }
  }

  public static void errorWithThrowable(String TAG, String msg, Throwable throwable) {
    if (debugEnabled) {
      Log.e(TAG, msg, throwable);
    }
  }

  /**
   * Not gated by enable; always formats the stack trace with Log.getStackTraceString.
   */
  public static String getStackTrace(Throwable throwable) {
    return Log.getStackTraceString(throwable);
  }
}
