/*
 * Final class with only a private constructor, so it cannot be instantiated from outside.
 */
package taurus;

public final class UtilHolder {
    private UtilHolder() {}
}
