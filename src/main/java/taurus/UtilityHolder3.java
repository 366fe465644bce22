/*
 * No members; the private constructor and final modifier prevent instantiation and subclassing.
 */
package taurus;

public final class UtilityHolder3 {

    private UtilityHolder3() {
    }
}
