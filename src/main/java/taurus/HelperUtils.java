/*
 * Non-instantiable class with no members beyond its private constructor.
 */
package taurus;

public final class HelperUtils {

  /**
   * Private constructor intended to prevent instantiation.
   */
  private HelperUtils() {
  }
}
