/*
 * Final class with a private constructor and no members, so it cannot be instantiated.
 */
package taurus;

public final class DingUtils {
    private DingUtils() {
    }
}
