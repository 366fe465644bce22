/*
 * Raw Comparator that casts both arguments to ExposeItem and sorts ascending by position;
 * positions 3 and 7 give -4, so 3 sorts first.
 */
package taurus;

import java.util.Comparator;

public class IdComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return compareIds((ExposeItem) o1, (ExposeItem) o2);
    }

    /**
     * Orders by position: smaller position first.
     *
     * @return negative → o1 before o2 (smaller position); positive → o2 first
     */
    public int compareIds(ExposeItem o1, ExposeItem o2) {
        return o1.getPosition() - o2.getPosition();
    }
}
