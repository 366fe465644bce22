/*
 * Stand-in for the conference media engine's (OWT) checked cast, which no registry serves: the
 * object as the given type, or null when it is not one.
 */
package owt.base.utils;

public final class CastUtil {
    private CastUtil() {
    }

    public static <T> T cast(Object object, Class<T> type) {
        return type.isInstance(object) ? type.cast(object) : null;
    }
}
