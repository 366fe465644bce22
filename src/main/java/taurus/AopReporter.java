/*
 * Forwards error reports to a single globally registered ReportCallback. setCallback installs it,
 * and both report and reportWithListener pass each report through it. When no callback is set,
 * reports are dropped and the listener is never called.
 */
package taurus;

import java.util.Map;

public class AopReporter {

    private static AopReporter.ReportCallback callback;
    private AopReporter() {
    }

    public static void setCallback(AopReporter.ReportCallback callback) {
        AopReporter.callback = callback;
    }

    public static AopReporter.ReportCallback getCallback() {
        return callback;
    }

    public static void report(final String tag, final int errorCode, final String reason, final Map<String, String> keyValues, final String st) {
        reportWithListener(tag,errorCode,reason,keyValues,st,null);
    }

    public static void reportWithListener(final String tag, final int errorCode, final String reason, final Map<String, String> keyValues, final String st, final AopReporter.ReportCallback.ReportListener listener) {
        // The callback is read once into a local, so a concurrent setCallback(null) between the
        // check and the call cannot cause a NullPointerException.
        AopReporter.ReportCallback current = callback;
        if (current == null) {
            return;
        }
        try {
            current.onReport(tag, errorCode, reason, keyValues, st, listener);
        } catch (Throwable t) {
            AopLogger.errorWithThrowable(SecAopLogTag.TAG, t.getLocalizedMessage(), t, null);
        }
    }

    public interface ReportCallback {
        void onReport(String tag, int errorCode, String reason, Map<String, String> keyValues, String st, ReportListener listener);

        public interface ReportListener{
            void onSuccess();
            void onFailure();
        }
    }
}
