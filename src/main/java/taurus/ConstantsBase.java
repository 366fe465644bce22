/*
 * Non-instantiable class with no members; the private constructor blocks construction.
 */
package taurus;

public final class ConstantsBase {
    private ConstantsBase() {}
}
