/*
 * Has no members; its private constructor prevents instances from being created.
 */
package taurus;

public final class Utils3 {

    private Utils3() {
    }
}
