/*
 * Holds no members; its private constructor blocks instances from outside the class.
 */
package taurus;

/** Utility class that should not be instantiated. */
public final class NonInstantiable3 {

    private NonInstantiable3() {
    }
}
