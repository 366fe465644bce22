/*
 * Null-tolerant helpers for searching, filtering, sorting, comparing and printing collections;
 * most return early or return null when given a null collection or callback.
 */
package taurus;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class CollectionUtils4 {
    /**
     * 是否为空族
     */
    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }

    public static int sizeOf(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    /**
     * 搜索一个
     */
    public static <T> T find(Collection<T> collection, Filter3<T> filter) {
        if (collection == null || filter == null) {
            return null;
        }
        for (T it : collection) {
            // Null elements are skipped and never handed to the filter; the first match in
            // iteration order wins.
            if (it != null && filter.filter(it)) {
                return it;
            }
        }
        return null;
    }

    public static <T> void removeIf(Collection<T> collection, Filter3<T> filter) {
        if (filter == null || CollectionUtils4.isEmpty(collection)) {
            return;
        }
        // Removal goes through the iterator, so the collection must support Iterator.remove.
        for (Iterator<T> iterator = collection.iterator(); iterator.hasNext(); ) {
            T next = iterator.next();
            if (filter.filter(next)) {
                iterator.remove();
            }
        }
    }

    public static <T> void sortByIntKey(List<T> list, final IntKeyFunction<T> keyFunction) {
        if (keyFunction == null) {
            return;
        }
        Collections.sort(list, new Comparator<T>() {
            @Override
            public int compare(T o1, T o2) {
                // Reversed subtraction sorts by descending key: for keys 3 and 7, compare(3,7)
                // gives 7 - 3 = 4 > 0, so 7 comes first.
                return keyFunction.applyAsInt(o2) - keyFunction.applyAsInt(o1);
            }
        });
    }

    public static <T> void sortByLongKey(List<T> list, final LongKeyFunction<T> keyFunction) {
        if (keyFunction == null) {
            return;
        }
        Collections.sort(list, new Comparator<T>() {
            @Override
            public int compare(T o1, T o2) {
                long a = keyFunction.applyAsLong(o1);
                long b = keyFunction.applyAsLong(o2);
                // Also descending, but compared without subtraction; a larger key returns -1 and
                // so comes first.
                return a == b ? 0 : (a > b ? -1 : 1);
            }
        });
    }

    /**
     * 转换成非空list
     */
    public static <T> List<T> nonNullList(List<? extends T> rawList) {
        if (rawList == null) {
            return null;
        }
        // A new list is always built, so the input is left unchanged; a null input stays null
        // rather than becoming empty.
        List<T> lst = new LinkedList<>();
        for (T it : rawList) {
            if (it != null) {
                lst.add(it);
            }
        }
        return lst;
    }

    public static <T> T getAt(List<T> list, int index) {
        // Only the index is checked; the list itself must be non-null.
        if (index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }

    public static boolean equalsIgnoreOrder(List<String> v1, List<String> v2) {
        if (v1 == v2) {
            return true;
        }
        if (v1 == null || v2 == null) {
            return false;
        }
        // Both lists are sorted in place, so callers see their order changed; duplicates still
        // count, so [a,a,b] differs from [a,b,b].
        Collections.sort(v1);
        Collections.sort(v2);
        return v1.equals(v2);
    }

    public static <T> void forEachUntil(Filter4<T> filter, Iterable<T> holders) {
        if (filter == null || holders == null) {
            return;
        }
        Iterator<T> iterator = holders.iterator();
        boolean result = false;
        // Stops right after the first element for which accept returns true; that element is still
        // processed.
        while (iterator.hasNext() && !result) {
            result = filter.accept(iterator.next());
        }
    }

    public static <T> String joinList(List<T> list) {
        if (list == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder("[");
        if (list.size() > 0) {
            for (int i=0;i<list.size();i++)
            {
                // Each element's toString is called directly, so elements must be non-null; output
                // looks like [a,b,c] with no spaces.
                sb.append(list.get(i).toString());
                if (i<list.size()-1) {
                    sb.append(",");
                }
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
