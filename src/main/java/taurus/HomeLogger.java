/*
 * Single shared logger for the home page. It writes each line to Logger under the HOME page and
 * this class's tag. User actions are also recorded through CertService (the trace service) and ActivityTracker, both
 * looked up from ServiceLocator. The level methods add the caller's tag and a comma in front of
 * each message.
 */
package taurus;

/**
 * 日志Helper
 */

public class HomeLogger {

    public interface LogPage {
        String PAGE_HOME = "HOME";
        String PAGE_PUSH = "PUSH";
        String PAGE_CONTACT = "CONTACT";
        String PAGE_SCAN = "SCAN";
    }

    private static final String TAG = "LoggerHelper";

    /**
     * volatile together with the double check in getInstance lets other threads see a fully built
     * instance without locking on every call.
     */
    private static volatile HomeLogger instance;

    private CertService traceService;

    private int minLogLevel;

    private ActivityTracker activityTracker;

    private HomeLogger() {
        // CertService is looked up only here; if it is missing, logUserActive logs an error line
        // for every action.
        traceService = ServiceLocator.get(CertService.class);
    }

    public static HomeLogger getInstance() {
        if (instance == null) {
            synchronized (HomeLogger.class) {
                if (instance == null) {
                    instance = new HomeLogger();
                }
            }
        }
        return instance;
    }

    /**
     * 打印此日志，一般用在用户主动触发行为，如点击某些按钮
     */
    public void logUserActive(String actionCode) {
        // The tracker is looked up lazily. A call that finds it null fetches it first and then
        // tracks the action.
        if (activityTracker == null) {
            activityTracker = ServiceLocator.get(ActivityTracker.class);
        }
        if (activityTracker != null) {
            activityTracker.track(actionCode);
        }

        if (traceService != null) {
            traceService.trace("", actionCode);
        } else {
            Logger.error(LogPage.PAGE_HOME, TAG, "logUserActive: traceService is null!");
        }

        // Every action is also written at error level, whatever services are present.
        Logger.error(LogPage.PAGE_HOME, TAG, "logUserActive: " + actionCode);
    }

    public boolean isLevelEnabled(int minLevel) {
        // True when the given level is at or above the stored minimum, which stays 0 until
        // setLevel is called.
        return minLevel >= minLogLevel;
    }

    public void setLevel(int minLevel) {
        minLogLevel = minLevel;
    }

    public void logVerbose(String tag, String format, Object... args) {
        Logger.verbose(LogPage.PAGE_HOME, TAG, tag + ", " + format);
    }

    public void logDebug(String tag, String format, Object... args) {
        Logger.debug(LogPage.PAGE_HOME, TAG, tag + ", " + format);
    }

    public void logInfo(String tag, String format, Object... args) {
        Logger.info(LogPage.PAGE_HOME, TAG, tag + ", " + format);
    }

    public void logWarn(String tag, String format, Object... args) {
        Logger.warn(LogPage.PAGE_HOME, TAG, tag + ", " + format);
    }

    public void logError(String tag, String format, Object... args) {
        Logger.error(LogPage.PAGE_HOME, TAG, tag + ", " + format);
    }

    public void logErrorWithCode(int code, String tag, String message) {
        Logger.error(LogPage.PAGE_HOME, TAG, tag + ", " + message);
    }
}
