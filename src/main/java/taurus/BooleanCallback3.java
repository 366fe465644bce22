/*
 * Callback that receives a single boolean result.
 */
package taurus;

public interface BooleanCallback3 {
  /**
   * A boolean consumer operation
   *
   * @param result the result param
   */
  void onResult(boolean result);
}
