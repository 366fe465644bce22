/*
 * Checked cast helper: returns the object typed as the requested class, or null on a type mismatch
 * or null input.
 */
package taurus;

public class CastUtils {
    public static <T> T castOrNull(Object target, Class<T> targetClass) {
        if (target == null || targetClass == null) {
            return null;
        }
        if (!targetClass.isInstance(target)) {
            return null;
        }
        return (T) target;
    }
}
