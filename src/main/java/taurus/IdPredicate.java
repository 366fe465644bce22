/*
 * Decides whether a given message id matches a condition that implementations define.
 */
package taurus;

public interface IdPredicate {
    boolean matches(long messageId);
}
