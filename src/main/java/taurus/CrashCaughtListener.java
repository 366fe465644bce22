/*
 * Told of each uncaught crash before its report is written; the map it returns is added to the
 * report as extra "key: value" lines (CrashCaughtHandler adds the bundle the crash came from).
 */
package taurus;

import java.util.Map;

public interface CrashCaughtListener {
    Map<String, Object> onCrashCaught(Thread thread, Throwable throwable);
}
