/*
 * Formats the call's running time: a count of seconds as H:MM:SS, or MM:SS under an hour.
 */
package taurus;

import java.util.Locale;

public class TimeUtil {

    public static String formatDuration(long seconds) {
        long hour = seconds / 3600;
        long min = seconds / 60 % 60;
        long sec = seconds % 60;
        return hour > 0 ? String.format(Locale.US, "%d:%02d:%02d", hour, min, sec)
                : String.format(Locale.US, "%02d:%02d", min, sec);
    }
}
