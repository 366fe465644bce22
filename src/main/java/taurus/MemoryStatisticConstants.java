/*
 * Tuning values for memory statistics: a one-minute sample interval, a ratio limit, high and low
 * fractional thresholds, and two delays in milliseconds.
 */
package taurus;

class MemoryStatisticConstants {

    private static final String TAG = "MemoryStatistic";

    public static final int SAMPLE_INTERVAL_MS = 60 * 1000;

    public static final float RATIO_LIMIT = 3.5f;
    public static final float THRESHOLD_HIGH = 0.9f;
    public static final float THRESHOLD_LOW = 0.7f;


    public static final int DELAY_MS = 1000;
    public static final int SHORT_DELAY_MS = 500;
}
