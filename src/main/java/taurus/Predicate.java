/*
 * Single-method test that reports whether a value of type T matches.
 */
package taurus;

public interface Predicate<T> {
   boolean test(T value);
}
