/*
 * Formats a video's duration, given in milliseconds, for the duration label on a video picture:
 * "mm:ss", or "h:mm:ss" from one hour on; a negative duration shows as "00:00". Callers use it
 * statically (DurationFormatter.format) or through the shared DurationFormatter.formatter.
 */
package taurus;

import java.util.Locale;

public final class DurationFormatter {

    public static final DurationFormatter formatter = new DurationFormatter();

    private DurationFormatter() {
    }

    public static String format(long durationMillis) {
        long totalSeconds = Math.max(0L, durationMillis) / 1000L;
        long hours = totalSeconds / 3600L;
        long minutes = (totalSeconds % 3600L) / 60L;
        long seconds = totalSeconds % 60L;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
