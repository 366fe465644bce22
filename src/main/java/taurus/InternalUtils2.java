/*
 * Declares no members, and its private constructor blocks instantiation entirely.
 */
package taurus;

public final class InternalUtils2 {

    private InternalUtils2() {
    }

}
