/*
 * Sends every log call on to each configured log module in list order, skipping null entries. An
 * absent or empty module list is reported to the platform log and the call ends. A module that
 * throws does not stop the others. Verbose, debug, info and warn route the failure through
 * logError on the same modules, while logError and logException only print the stack trace.
 */
package taurus;

import android.util.Log;

import java.util.List;

/**
 * 日志服务统一代理类
 */
public class LogServiceImpl implements LogService {

    private static final String tag = "LogServiceImpl";

    /**
     * Held as given, not copied, so later changes to the caller's list are seen by later calls;
     * null is tolerated.
     */
    List<BaseLogModule> logImpls;

    public LogServiceImpl(List<BaseLogModule> logModules) {
        this.logImpls = logModules;
    }

    @Override
    public void logVerbose(String tag, String message, String params) {
        // Checked on every call because the list may be null or empty; the message goes straight
        // to android Log, since no module can receive it.
        if (logImpls == null || logImpls.size() <= 0) {
            Log.e(LogServiceImpl.tag, "LogService is null or empty");
            return;
        }
        for (BaseLogModule logModule : logImpls) {
            if (logModule != null) {
                try {
                    logModule.logVerbose(tag, message, params);
                } catch (Exception e) {
                    // Reports the failure through the modules' error path with the exception text
                    // as params, then continues with the next module.
                    logError(LogServiceImpl.tag, "logv error", e.getMessage());
                }
            }
        }
    }

    @Override
    public void logDebug(String tag, String message, String params) {
        if (logImpls == null || logImpls.size() <= 0) {
            Log.e(LogServiceImpl.tag, "LogService is null or empty");
            return;
        }
        for (BaseLogModule logModule : logImpls) {
            if (logModule != null) {
                try {
                    logModule.logDebug(tag, message, params);
                } catch (Exception e) {
                    logError(LogServiceImpl.tag, "logv error", e.getMessage());
                }
            }
        }
    }

    @Override
    public void logInfo(String tag, String message, String params) {
        if (logImpls == null || logImpls.size() <= 0) {
            Log.e(LogServiceImpl.tag, "LogService is null or empty");
            return;
        }
        for (BaseLogModule logModule : logImpls) {
            if (logModule != null) {
                try {
                    logModule.logInfo(tag, message, params);
                } catch (Exception e) {
                    logError(LogServiceImpl.tag, "logv error", e.getMessage());
                }
            }
        }
    }

    @Override
    public void logWarn(String tag, String message, String params) {
        if (logImpls == null || logImpls.size() <= 0) {
            Log.e(LogServiceImpl.tag, "LogService is null or empty");
            return;
        }
        for (BaseLogModule logModule : logImpls) {
            if (logModule != null) {
                try {
                    logModule.logWarn(tag, message, params);
                } catch (Exception e) {
                    logError(LogServiceImpl.tag, "logv error", e.getMessage());
                }
            }
        }
    }

    @Override
    public void logError(String tag, String message, String params) {
        if (logImpls == null || logImpls.size() <= 0) {
            Log.e(LogServiceImpl.tag, "LogService is null or empty");
            return;
        }
        for (BaseLogModule logModule : logImpls) {
            if (logModule != null) {
                try {
                    logModule.logError(tag, message, params);
                } catch (Exception e) {
                    // Only prints here, since reporting through logError again could recurse into
                    // the module that is failing.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void logException(String tag, String message, String params, Throwable exception) {
        if (logImpls == null || logImpls.size() <= 0) {
            Log.e(LogServiceImpl.tag, "LogService is null or empty");
            return;
        }
        for (BaseLogModule logModule : logImpls) {
            if (logModule != null) {
                try {
                    // Forwards to logError without the throwable, so only the tag, message and
                    // params reach the modules.
                    logModule.logError(tag, message, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
