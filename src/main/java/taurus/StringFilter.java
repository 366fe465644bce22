/*
 * Single-method predicate telling whether a given text matches.
 */
package taurus;

public interface StringFilter {

    boolean matches(String text);
}
