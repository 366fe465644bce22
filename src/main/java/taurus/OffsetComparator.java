/*
 * Raw Comparator that casts both arguments to ExposeItem and sorts ascending by offset; offsets
 * 120 and 40 give 80, so the item at 40 sorts first.
 */
package taurus;

import java.util.Comparator;

public class OffsetComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return compareOffsets((ExposeItem) o1, (ExposeItem) o2);
    }

    /**
     * Orders by offset: smaller offset first.
     *
     * @return negative → o1 before o2 (smaller offset); positive → o2 first
     */
    public int compareOffsets(ExposeItem o1, ExposeItem o2) {
        return (int) (o1.getOffset() - o2.getOffset());
    }
}
