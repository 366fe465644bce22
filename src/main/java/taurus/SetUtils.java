/*
 * Null-safe checks on collections (sets, lists) used by the chat and settings code.
 */
package taurus;

import java.util.Collection;

public final class SetUtils {

    private SetUtils() {
    }

    /** True for a null or empty collection. */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
