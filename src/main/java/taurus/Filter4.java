/*
 * Generic predicate; implementations decide for each object whether accept returns true.
 */
package taurus;

/**
 * filter
 */
public interface Filter4<T> {
    public boolean accept(T object);
}
