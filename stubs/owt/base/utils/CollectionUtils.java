/*
 * Stand-in for the conference media engine's (OWT) collection helpers, which no registry serves.
 */
package owt.base.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** The elements the filter accepts, in order. */
    public static <T> List<T> filter(Collection<T> collection, Filter<T> filter) {
        List<T> result = new ArrayList<>();
        if (collection != null) {
            for (T item : collection) {
                if (filter.filter(item)) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    public static String toString(Collection<?> collection) {
        return collection == null ? "null" : collection.toString();
    }
}
