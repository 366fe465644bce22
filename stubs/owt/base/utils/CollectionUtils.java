/*
 * Stand-in for the conference media engine's (OWT) collection helpers, which no registry serves.
 */
package owt.base.utils;

import java.util.Collection;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** The first element the filter accepts, or null. */
    public static <T> T filter(Collection<T> collection, Filter<T> filter) {
        if (collection != null) {
            for (T item : collection) {
                if (filter.filter(item)) {
                    return item;
                }
            }
        }
        return null;
    }

    public static String toString(Collection<?> collection) {
        return collection == null ? "null" : collection.toString();
    }
}
