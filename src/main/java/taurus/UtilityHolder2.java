/*
 * Final class with only a private constructor, so it can be neither instantiated nor subclassed.
 */
package taurus;

public final class UtilityHolder2 {
    private UtilityHolder2() {
    }
}
