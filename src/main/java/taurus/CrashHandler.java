/*
 * Intercepts uncaught exceptions so that crashes traced to a registered bundle can be recorded and
 * optionally swallowed. StackAnalyzer decides whether a throwable hits a bundle. A hit is written
 * to PrefStore as one '#'-joined record, then offered to the configured CrashInterceptors.
 * Anything not intercepted is passed on to the handler that was default when this one was
 * constructed. On the next start the constructor reads that record back, sends it to the
 * ReportCallback (or logs it) and deletes it.
 */
package taurus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "EntranceGuardExceptionHandler";
    /**
     * Captured when the object is built, and EntranceGuard.init builds it before calling
     * setDefaultUncaughtExceptionHandler. This field therefore holds the previous handler, not
     * this one.
     */
    private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    public CrashHandler() {
        this.reportPreviousCrash();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        StackAnalyzer.AnalysisResult result = StackAnalyzer.analyze(e);
        if (result.hit) {
            // The record is saved before interceptors run, so a crash that is swallowed is still
            // reported on the next start.
            saveCrashInfo(result, e);
            if (handledByInterceptor(e)) {
                // Once intercepted, the previous default handler is never called for this
                // throwable.
                return;
            }
        }

        if (this.defaultHandler != null) {
            this.defaultHandler.uncaughtException(t, e);
        }
    }

    /**
     * For a crash reporter that catches the crash itself (CrashCaughtAdapter): records a crash that
     * hits a bundle, as uncaughtException does, and gives the bundle as report data.
     */
    public Map<String, Object> handleCrash(Thread t, Throwable e) {
        Map<String, Object> data = new HashMap<String, Object>(1);
        StackAnalyzer.AnalysisResult result = StackAnalyzer.analyze(e);
        if (result.hit) {
            saveCrashInfo(result, e);
            data.put("crash_bu_id", result.bundleId);
        }
        return data;
    }

    private boolean handledByInterceptor(Throwable e) {
        List<CrashInterceptor> interceptors = EntranceGuard.getInstance().getInterceptors();
        if (interceptors != null) {
            // getCanonicalName returns null for anonymous and local classes, so interceptors must
            // accept a null className.
            String className = e.getClass().getCanonicalName();
            String msg = e.getMessage();
            List<StackTraceElement> stackList = StackAnalyzer.getAllStackTraces(e);
            for (CrashInterceptor i: interceptors) {
                // Interceptors are tried in list order, and only the first match has onIntercepted
                // called.
                if (i.matches(className, msg, stackList)) {
                    i.onIntercepted();
                    return true;
                }
            }
        }
        return false;
    }

    private void saveCrashInfo(StackAnalyzer.AnalysisResult result, Throwable e) {
        // message#occur-time#involved-bundle-id#last-matched-stack#first-matched-stack
        StringBuilder builder = new StringBuilder();
        // A null message or field is appended as the text "null", so every field is non-empty. A
        // message containing '#' yields more than five pieces when split, which fails the length
        // check in reportPreviousCrash.
        builder.append(e.getMessage()).append("#")
                .append(System.currentTimeMillis()).append("#")
                .append(result.bundleId).append("#")
                .append(result.lastStack).append("#")
                .append(result.firstStack);
        // commit writes synchronously, so the record is on disk before the handler returns and the
        // process may end.
        PrefStore.putString("crash_info", builder.toString());
    }

    private void reportPreviousCrash() {
        String crashInfo = PrefStore.getString("crash_info", "");
        // The "" default means no record is stored, so nothing is reported.
        if (crashInfo.length() > 0) {
            String[] items = crashInfo.split("#");
            if (items.length != 5) {
                EntranceLog.error(TAG, "crash info is invalid: " + crashInfo);
                PrefStore.remove("crash_info");
                return;
            }
            Map<String, String> data = new HashMap<String, String>(5);
            data.put("crash_msg", items[0]);
            data.put("crash_t", items[1]);
            data.put("crash_bu_id", items[2]);
            data.put("crash_fst_st", items[4]);
            data.put("crash_lst_st", items[3]);
            ReportCallback callback = EntranceGuard.getInstance().getReportCallback();
            if (callback != null) {
                callback.onCrash(data);
            } else {
                EntranceLog.info(TAG, crashInfo);
            }
            // Removing the record after it has been delivered means each crash is reported at most
            // once.
            PrefStore.remove("crash_info");
        }
    }
}
