/*
 * Statistics event posted under capture_filter, carrying a filter name and that filter's average
 * per-frame cost in milliseconds, as filled in by FilterStatsObserver.
 */
package taurus;

import owt.base.statistics.StatisticEvent;

public class FilterStatisticEvent extends StatisticEvent {
    public static final String EVENT_NAME = "capture_filter";

    public FilterStatisticEvent() {
        super(EVENT_NAME);
    }

    public String filterName;
    public long averageCost;
}
