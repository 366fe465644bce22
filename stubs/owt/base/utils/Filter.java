/*
 * Stand-in for the conference media engine's (OWT) element filter, which no registry serves.
 */
package owt.base.utils;

public interface Filter<T> {
    boolean filter(T item);
}
