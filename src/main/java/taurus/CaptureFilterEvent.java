/*
 * Statistics event named "capture_filter", filled by FilterObserver with a filter's name and its
 * average per-frame cost in milliseconds.
 */
package taurus;

import owt.base.statistics.StatisticEvent;

public class CaptureFilterEvent extends StatisticEvent {

    public static final String EVENT_NAME = "capture_filter";

    public CaptureFilterEvent() {
        super(EVENT_NAME);
    }

    public String filterName;
    public long averageCost;
}
