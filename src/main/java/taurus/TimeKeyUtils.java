/*
 * Builds the keys under which the chart animator tracks its commands: a numeric id from a time and a
 * command name, and a joined text key from a time, a key and a command.
 */
package taurus;

public final class TimeKeyUtils {

    private TimeKeyUtils() {
    }

    public static long makeKey(long time, String command) {
        return time * 31L + (command == null ? 0 : command.hashCode());
    }

    public static String makeKey(String time, String key, String command) {
        return time + "_" + key + "_" + command;
    }
}
