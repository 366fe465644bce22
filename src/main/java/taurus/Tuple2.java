/*
 * Pairs two values in public final fields set once by the constructor. The references are stored
 * as given, so a mutable element can still change.
 */
package taurus;

/** A 2-tuple. */
public class Tuple2<T0, T1> {
  /** The zeroth element of the tuple. */
  public final T0 first;
  /** The first element of the tuple. */
  public final T1 second;

  /**
   * Creates a new tuple.
   *
   * @param first The first element of the tuple.
   * @param second The second element of the tuple.
   */
  public Tuple2(T0 first, T1 second) {
    this.first = first;
    this.second = second;
  }
}
