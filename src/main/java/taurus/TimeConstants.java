/*
 * Millisecond durations, each built from a smaller one; for example MILLIS_PER_DAY is 24 ×
 * 3,600,000 = 86,400,000.
 */
package taurus;

import java.util.concurrent.TimeUnit;

public interface TimeConstants {
    long MILLIS_PER_SECOND = 1000;
    long MILLIS_PER_MINUTE = TimeUnit.MINUTES.toMillis(1);
    long MILLIS_PER_HALF_HOUR = 30 * MILLIS_PER_MINUTE;
    long MILLIS_PER_HOUR = TimeUnit.HOURS.toMillis(1);
    long MILLIS_PER_HALF_DAY = 12 * MILLIS_PER_HOUR;
    long MILLIS_PER_DAY = 24 * MILLIS_PER_HOUR;
    long MILLIS_PER_WEEK = 7 * MILLIS_PER_DAY;
    long MILLIS_PER_30_DAYS = 30 * MILLIS_PER_DAY;
    /**
     * 365 days is 31,536,000,000 ms, which is past the int range, so the constants are long and
     * each product is computed in long arithmetic.
     */
    long MILLIS_PER_365_DAYS = 365 * MILLIS_PER_DAY;
}
