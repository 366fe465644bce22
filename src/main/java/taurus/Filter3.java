/*
 * Callback that gives a boolean verdict for each value passed to filter.
 */
package taurus;

public interface Filter3<T> {
    boolean filter(T value);
}
