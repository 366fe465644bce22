/*
 * Null-safe emptiness check for collections.
 */
package taurus;

import java.util.Collection;

public final class CollectionUtil2 {
    private CollectionUtil2() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
