/*
 * Orders RefCountedVideoFrame objects by ascending z-order, lower first.
 */
package taurus;

import java.util.Comparator;

public class TimestampComparator implements Comparator<RefCountedVideoFrame> {

    @Override
    public int compare(RefCountedVideoFrame o1, RefCountedVideoFrame o2) {
        return compareTimestamps(o1, o2);
    }

    public int compareTimestamps(RefCountedVideoFrame o1, RefCountedVideoFrame o2) {
        return o1.getZOrder() - o2.getZOrder();
    }
}
