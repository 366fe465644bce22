/*
 * Formats a video's duration, given in milliseconds, for the duration label on a video picture:
 * "mm:ss", or "h:mm:ss" from one hour on; a negative duration shows as "00:00". Callers use it
 * statically (DurationFormatter.format) or through the shared DurationFormatter.formatter; the
 * clock text itself is TimeFormatUtils.formatDuration.
 */
package taurus;

public final class DurationFormatter {

    public static final DurationFormatter formatter = new DurationFormatter();

    private DurationFormatter() {
    }

    public static String format(long durationMillis) {
        return TimeFormatUtils.formatDuration(Math.max(0L, durationMillis));
    }
}
