/*
 * Reports AOP delegate errors as statistics events through a lazily created singleton. A caller
 * fills an ErrorInfo and passes it to report, which sends its fields as one aop_delegate_err event
 * under the DD_AOP tag through Stats. Errors raised while reporting are swallowed in release
 * builds; otherwise they are logged and then rethrown.
 */
package taurus;

import android.text.TextUtils;

public class AopDelegateStats {
    public static final String callBeforeError = "callBeforeError";
    public static final String callAfterError = "callAfterError";
    public static final String reportBeforeError = "reportBeforeError";

    public static final String handleAppOpsCallbackSync = "handleAppOpsCallbackSync";
    public static final String handleAppOpsCallbackAsync = "handleAppOpsCallbackAsync";

    private static final String statisticTag = "AopDelegateStatistic";
    private static final String ddAopTag = "DD_AOP";
    private static final String errorEventName = "aop_delegate_err";
    private static final String keyMethod = "method";
    private static final String keyStep = "step";
    private static final String keyClz = "clz";
    private static final String keyMsg = "msg";
    private static final String keyStack = "st";
    /**
     * volatile lets the double-checked locking in getInstance hand a fully built instance to other
     * threads.
     */
    private static volatile AopDelegateStats instance;
    private AopDelegateStats() {

    }

    public static AopDelegateStats getInstance() {
        if (instance == null) {
            //先通过 instance 是否为空做一次检测
            synchronized (AopDelegateStats.class) {
                // This second check inside the lock stops two threads that both saw null from
                // creating two instances.
                if (instance == null) {
                    instance = new AopDelegateStats();
                }
            }
        }
        return instance;
    }

    public void report(AopDelegateStats.ErrorInfo errorInfo) {
        if (errorInfo == null) {
            return;
        }
        commitErrStats(errorInfo);
    }

    private void commitErrStats(AopDelegateStats.ErrorInfo errorInfo) {
        if (errorInfo == null) {
            return;
        }
        try {
            // An event is sent only when clz, msg and step are all non-empty; method and st may be
            // empty.
            if (TextUtils.isEmpty(errorInfo.clz) || TextUtils.isEmpty(errorInfo.msg) || TextUtils.isEmpty(errorInfo.step)) {
                return;
            }
            Stats.StatsBuilder statsBuilder = Stats.StatsBuilder.create();
            statsBuilder.put(keyMethod, errorInfo.method);
            statsBuilder.put(keyStep, errorInfo.step);
            statsBuilder.put(keyClz, errorInfo.clz);
            statsBuilder.put(keyMsg, errorInfo.msg);
            statsBuilder.put(keyStack, errorInfo.st);
            Stats.commit(ddAopTag, errorEventName, statsBuilder, Stats.StatsConfig2.newInstance());
        }catch (Throwable t) {
            // When AopRuntime.isReleaseBuild() is true, any error from Stats is swallowed and does
            // not propagate. Otherwise it is logged and rethrown.
            if (!AopRuntime.isReleaseBuild()) {
                AopLogger.error(SecAopLogTag.TAG, statisticTag, "commitErrStats err: " + t.getMessage());
                throw t;
            }
        }
    }

    public static class ErrorInfo {
        public String method;
        public String step;
        public String clz;
        public String msg;
        public String st;
    }
}
