/*
 * Holds no members, and the private constructor keeps it from being instantiated.
 */
package taurus;

public final class Utils2 {
    private Utils2() {
    }
}
