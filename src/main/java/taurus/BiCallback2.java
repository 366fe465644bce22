/*
 * Generic callback that receives two values and returns nothing.
 */
package taurus;

public interface BiCallback2<T, K> {
  /**
   * A two-parameter consumer operation
   *
   * @param t the first param
   * @param k the second param
   */
  void accept(T t, K k);
}
