/*
 * Non-instantiable holder with a private constructor and no members.
 */
package taurus;

public final class HiddenUtils {

    private HiddenUtils() {
    }

}
