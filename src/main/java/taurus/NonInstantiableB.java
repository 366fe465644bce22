/*
 * Holds no members; its private constructor blocks instances from outside.
 */
package taurus;

/** Utility class that should not be instantiated. */
public final class NonInstantiableB {

    private NonInstantiableB() {
    }
}
