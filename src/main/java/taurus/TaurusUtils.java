/*
 * Holds no members, and its private constructor blocks construction.
 */
package taurus;

public final class TaurusUtils {
    private TaurusUtils() {}
}
