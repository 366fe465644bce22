/*
 * Tells whether a given thread is the one that runs the main Looper, which on Android is the UI
 * thread.
 */
package taurus;

import android.os.Looper;

public class MainThreadChecker {
  private MainThreadChecker() {
    // Hide implicit constructor so that this class could not be subclassed or constructed outside.
  }

  /**
   * Check whether passed thread is UI thread.
   */
  public static boolean isMainThread(Thread thread) {
    //noinspection ConstantConditions
    return thread == Looper.getMainLooper().getThread();
  }
}
