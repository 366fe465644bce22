/*
 * A process-wide singleton that reports which navigation tab a user is active on and forwards log
 * lines to Logger8 under the "HOME" module with TAG. CertService is looked up once at
 * construction, while StartupListener is looked up lazily on the first logUserActive call. The
 * level methods pass on only "module, message".
 */
package taurus;

/**
 * Logger + Trace
 */
public class UserActivityLogger {

    /**
     * Tab names meant to be passed to logUserActive.
     */
    public interface NavigationTab {
        String HOME = "HOME";
        String PUSH = "PUSH";
        String CONTACT = "CONTACT";
        String SCAN = "SCAN";
    }

    private static final String TAG = "LoggerHelper";
    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built object
     * to other threads.
     */
    private static volatile UserActivityLogger instance;
    private CertService traceService;
    private int logLevel;
    private StartupListener userActiveService;

    private UserActivityLogger() {
        traceService = ServiceLocator2.get(CertService.class);
    }

    public static UserActivityLogger getInstance() {
        if (instance == null) {
            synchronized (UserActivityLogger.class) {
                if (instance == null) {
                    instance = new UserActivityLogger();
                }
            }
        }
        return instance;
    }

    /**
     * The first call resolves StartupListener, and trackActive runs on every call once it is found.
     * The trace and the error-level log line happen on every call.
     */
    public void logUserActive(String tabName) {
        if (null == userActiveService) {
            userActiveService = ServiceLocator2.get(StartupListener.class);
        }
        if (null != userActiveService) {
            userActiveService.trackActive(tabName);
        }
        if (traceService != null) {
            traceService.trace("", tabName);
        } else {
            Logger8.error("HOME", TAG, "logUserActive: traceService is null!");
        }
        Logger8.error("HOME", TAG, "logUserActive: " + tabName);
    }

    /**
     * True when minimalLevel is at or above logLevel, which starts at 0. With logLevel 3,
     * isLoggable(2) is false and isLoggable(5) is true. None of the log methods here checks it.
     */
    public boolean isLoggable(int minimalLevel) {
        return minimalLevel >= logLevel;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public void logVerbose(String module, String message, Object... data) {
        Logger8.verbose("HOME", TAG, module + ", " + message);
    }

    public void logDebug(String module, String message, Object... data) {
        Logger8.debug("HOME", TAG, module + ", " + message);
    }

    public void logInfo(String module, String message, Object... data) {
        Logger8.info("HOME", TAG, module + ", " + message);
    }

    public void logWarn(String module, String message, Object... data) {
        Logger8.warn("HOME", TAG, module + ", " + message);
    }

    public void logError(String module, String message, Object... data) {
        Logger8.error("HOME", TAG, module + ", " + message);
    }

    public void logErrorCode(int code, String module, String errorMsg) {
        Logger8.error("HOME", TAG, module + ", " + errorMsg);
    }
}
