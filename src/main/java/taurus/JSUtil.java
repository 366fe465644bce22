/*
 * Has no members and cannot be instantiated from outside itself.
 */
package taurus;

public final class JSUtil {
    private JSUtil() {
    }
}
