/*
 * Null-safe emptiness check for collections.
 */
package taurus;

import java.util.Collection;

public class CollectionChecker {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
