/*
 * Measures filter cost: onStart and onStop bracket one processed frame and the durations are
 * summed. onRelease logs the totals and sends a CaptureFilterEvent with the average cost.
 */
package taurus;

import owt.base.log.OwtLog;
import owt.base.statistics.McsStatistic;

/**
 * Filter性能统计
 */

public class FilterObserver implements BaseTextureFilter.FilterListener {

    private static final String TAG = "FilterObserverImpl";
    private boolean running;
    private long totalCost;
    private long callCount;
    private long startTime;

    @Override
    public void onStart(String filterName) {
        // A second start before a stop is ignored, so the first start time is kept.
        if (running) return;
        running = true;
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onStop(String filterName) {
        if (!running) return;
        running = false;
        long endTime = System.currentTimeMillis();
        callCount += 1;
        totalCost += (endTime - startTime);
    }

    @Override
    public void onRelease(String filterName) {
        // Nothing is reported while a frame is in progress, or when no frame completed or every
        // duration was 0 ms. This also avoids dividing by zero.
        if (running) return;
        if (callCount > 0 && totalCost > 0) {
            OwtLog.i(TAG, String.format("filter(%s) total count %s, total cost, %s, average cost %s",
                    filterName, callCount, totalCost, totalCost / callCount));

            CaptureFilterEvent event = new CaptureFilterEvent();
            event.filterName = filterName;
            event.averageCost = totalCost / callCount;
            McsStatistic.onEvent(event);
        }
    }
}
