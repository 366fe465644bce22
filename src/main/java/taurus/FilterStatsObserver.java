/*
 * Measures how long a texture filter spends between each onStart and onStop, and on release logs
 * the totals and posts the average milliseconds per processed frame as a FilterStatisticEvent.
 */
package taurus;

import owt.base.log.OwtLog;
import owt.base.statistics.McsStatistic;

public class FilterStatsObserver implements BaseTextureFilter.FilterObserver {
    private final static String TAG = "FilterObserverImpl";
    private long startTime;
    private long count;
    private long totalCost;
    private boolean running;
    @Override
    public void onStart(String type) {
        // A second onStart before onStop is ignored, so the first start time is kept.
        if (running) {
            return;
        }
        running = true;
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onStop(String type) {
        if (!running) {
            return;
        }
        // Each completed start/stop pair adds one to count and its elapsed milliseconds to
        // totalCost.
        running = false;
        count++;
        totalCost += (System.currentTimeMillis() - startTime);
    }

    @Override
    public void onRelease(String type) {
        // Reports only when no pair is open and the total is above zero; the average uses integer
        // division, e.g. 3 frames totalling 50 ms gives 16. Counters are never reset, so a later
        // release reports the running totals again.
        if(!running && count > 0 && totalCost > 0) {
            OwtLog.i(TAG, String.format("filter(%s) total count %s, total cost, %s, average cost %s",
                    type, count, totalCost, (totalCost / count)));
            FilterStatisticEvent event = new FilterStatisticEvent();
            event.filterName = type;
            event.averageCost = totalCost / count;
            McsStatistic.onEvent(event);
        }
    }
}
