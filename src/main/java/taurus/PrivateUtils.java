/*
 * Final class with only a private constructor and no other members.
 */
package taurus;

public final class PrivateUtils {
    private PrivateUtils() { }
}
