/*
 * Empty final class whose private constructor prevents any instance from being made.
 */
package taurus;

public final class PrivateUtils2 {

    private PrivateUtils2() {
    }
}
