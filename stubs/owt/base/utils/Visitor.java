/*
 * Stand-in for the conference media engine's (OWT) element visitor, which no registry serves:
 * visit answers whether to go on to the next element.
 */
package owt.base.utils;

public interface Visitor<T> {
    boolean visit(T item);
}
