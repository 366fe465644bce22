package taurus;

/**
 * Represents a one-argument function that yields a value.
 */
@FunctionalInterface
public interface Transform<T, R> {

  /**
   * Yields a value based on the argument passed in.
   *
   * @param value The argument to base the result on.
   * @return The calculated result.
   */
  public R apply(T value);
}
