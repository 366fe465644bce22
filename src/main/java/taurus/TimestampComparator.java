/*
 * Orders RefCountedVideoFrame objects by ascending z-order, lower first; any other argument type
 * throws ClassCastException.
 */
package taurus;

import java.util.Comparator;

public class TimestampComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        return compareTimestamps((RefCountedVideoFrame) o1, (RefCountedVideoFrame) o2);
    }

    public int compareTimestamps(RefCountedVideoFrame o1, RefCountedVideoFrame o2) {
        return o1.getZOrder() - o2.getZOrder();
    }
}
