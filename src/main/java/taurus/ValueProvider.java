/*
 * Supplies a value of type T on demand through getValue.
 */
package taurus;

public interface ValueProvider <T> {
    T getValue();
}
