/*
 * The size of a collection to start a list with: its size when it is a Collection, otherwise the
 * given default.
 */
package taurus;

import java.util.Collection;

public final class ListUtil {

    private ListUtil() {
    }

    public static int collectionSizeOrDefault(Iterable<?> iterable, int def) {
        return iterable instanceof Collection ? ((Collection<?>) iterable).size() : def;
    }
}
