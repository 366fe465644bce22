/*
 * Process-wide mutable flag, off by default, with no synchronization.
 */
package taurus;

public final class Config3 {
    public static boolean enabled = false;
}
