/*
 * Empty final class whose private constructor blocks creating instances from outside.
 */
package taurus;

public final class NonInstantiable2 {

    private NonInstantiable2() {
    }
}
