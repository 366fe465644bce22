/*
 * A final class with a private constructor and no members, so it can be neither instantiated nor
 * extended.
 */
package taurus;

public final class UtilityHolder {
    private UtilityHolder() {
    }
}
