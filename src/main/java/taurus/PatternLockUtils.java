/*
 * Non-instantiable class that declares no members besides its private constructor.
 */
package taurus;

public final class PatternLockUtils {

  /**
   * Private constructor intended to prevent instantiation.
   */
  private PatternLockUtils() {
  }
}
