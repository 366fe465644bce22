/*
 * Generic callback that receives a single value and returns nothing.
 */
package taurus;

public interface ValueCallback4<T> {
  /**
   * A one-parameter consumer operation
   *
   * @param value return value
   */
  void accept(T value);
}
