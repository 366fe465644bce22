/*
 * Forwards error reports to a single globally registered ReportCallback. setCallback installs it,
 * and both report and reportWithListener pass each report through it. When no callback is set,
 * reports are dropped and the listener is never called.
 *
 * Extends the AOP SDK bridge delegate to turn each intercepted invocation into a flat string map
 * for the app's ReportCallback. Both hooks first make sure ActivityUtils is initialised. report
 * skips invocations not marked for reporting, works out the full proxy time, and hands off to
 * reportToCallback. That method builds the map from PrivacyInfoCollector values and timing fields,
 * and guards against nested reports on the same thread. Any failure while building or delivering
 * is caught and logged, so reporting never throws back into the hooked call.
 */
package taurus;

import android.util.Log;

import com.alibaba.taurus.android.entranceguard.privacy.PrivacyInfoCollector;
import com.alibaba.wireless.security.aopsdk.AopBridgeDelegate;
import com.alibaba.wireless.security.aopsdk.Invocation;
import com.alibaba.wireless.security.aopsdk.InvocationConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AopReporter extends AopBridgeDelegate {
    /**
     * Per-thread flag. It is true while this thread is inside reportToCallback and null on threads
     * that have never reported.
     */
    private static final ThreadLocal<Boolean> reentryFlag = new ThreadLocal<>();
    private static final String KEY_CID = "cid";
    private static final String KEY_SID = "sid";
    private static final String KEY_RID = "rid";
    private static final String KEY_STC = "stc";
    private static final String KEY_IC = "ic";
    private static final String KEY_BI = "bi";
    private static final String KEY_PC = "pc";

    /**
     * Overtake of callBeforeBridge method on aop
     */
    @Override
    public boolean callBeforeBridge(Invocation invocation) {
        // ensureInit is called from both hooks, so whichever hooked call comes first triggers it.
        // The base class result is returned unchanged.
        ActivityUtils.ensureInit();
        return super.callBeforeBridge(invocation);
    }

    /**
     * Overtake of callOnConstructor on aop
     */
    @Override
    public void callOnConstructor(Invocation invocation) {
        super.callOnConstructor(invocation);
        ActivityUtils.ensureInit();
    }

    /**
     * Overtake of report method on aop
     */
    @Override
    public void report(Invocation invocation) {
        // Invocations not flagged for reporting produce no map and no callback.
        if (!invocation.shouldReport) {
            return;
        }
        InvocationConfig invocationConfig = invocation.invocationConfig;
        final long invokeCompleteNanosTime = System.nanoTime();
        // aopStartTime and System.nanoTime are in nanoseconds, so dividing by 1000 gives
        // microseconds. Example: 2,500,000 ns elapsed gives 2500.
        long proxyTimeCost = (invokeCompleteNanosTime - invocation.aopStartTime) / 1000L;
        // DEBUG only controls the Logcat line with the timing breakdown. The report itself is sent
        // either way.
        if (DEBUG) {
          Log.d("AopBase", "ProxyName=" + invocation.getProxyName()
                  + ", StackTimeCost=" + invocation.stackTimeCost
                  + ", invokeTimeCost=" + invocation.invokeTimeCost
                  + ", basicIncTimeCost=" + invocation.basicIncTimeCost
                  + ", fullProxyTimeCost=" + proxyTimeCost);
        }

        // With no invocationConfig, strategy and rule ids fall back to 0.
        reportToCallback(invocation, invocationConfig != null ? invocationConfig.matchedStrategyId : 0,
                invocationConfig != null ? invocationConfig.getRuleId() : 0,
                invocation.invokeTimeCost, invocation.basicIncTimeCost, proxyTimeCost);
    }

    // Guards against re-entry on the same thread while reporting
    private void reportToCallback(Invocation invocation, int strategyId, int ruleId,
                                  long invokeTimeCost, long basicIncTimeCost, long fullProxyTimeCost) {
        Boolean reentry = reentryFlag.get();
        // When the callback or logging triggers another reported invocation on this thread, the
        // flag is already true, so that nested report is dropped instead of recursing.
        if (reentry == null || reentry == false) {
            reentryFlag.set(true);
            try {
                Map<String, String> map = buildReportMap(invocation, strategyId, ruleId, invokeTimeCost, basicIncTimeCost, fullProxyTimeCost);
                EntranceLog.debug("AopBase", "Report for: " + new JSONObject(map));
                taurus.ReportCallback callback = EntranceGuard.getInstance().getReportCallback();
                if (callback != null) {
                    callback.onReport(map);
                }
            } catch (Throwable e) {
                EntranceLog.exception("AopBase", "report unexpect failed", e);
            }
            reentryFlag.set(false);
        }
    }

    private Map<String, String> buildReportMap(Invocation invocation, int strategyId, int ruleId,
                                               long invokeTimeCost, long basicIncTimeCost, long fullProxyTimeCost) {
        Map<String, String> map = new HashMap<String, String>();
        // "st" and the SNAPSHOT entry are stored even when the value is null, which HashMap
        // allows. The looped items below are stored only when non-null.
        map.put("st",
                PrivacyInfoCollector.a(PrivacyInfoCollector.INFO.STACK_TRACE, invocation));
        // "flg" is the decimal matchedAction, or "0" without an invocationConfig.
        map.put("flg", Integer.toString(invocation.invocationConfig != null ? invocation.invocationConfig.matchedAction : 0));
        // The THIS entry is added only for invocations with a non-null thiz.
        if (invocation.thiz != null) {
            map.put(PrivacyInfoCollector.INFO.THIS.key(),
                    PrivacyInfoCollector.a(PrivacyInfoCollector.INFO.THIS, invocation));
        }
        for (PrivacyInfoCollector.INFO item : new PrivacyInfoCollector.INFO[] {
                PrivacyInfoCollector.INFO.METHOD_PARAM,
                PrivacyInfoCollector.INFO.PROXY_NAME,
                PrivacyInfoCollector.INFO.PROCESS_ALIAS,
                PrivacyInfoCollector.INFO.APP_STATE,
        }) {
            String value = PrivacyInfoCollector.a(item, invocation);
            if (value != null) {
                map.put(item.key(), value);
            }
        }
        map.put(PrivacyInfoCollector.INFO.SNAPSHOT.key(),
                PrivacyInfoCollector.a(PrivacyInfoCollector.INFO.SNAPSHOT, invocation));
        // Timings are decimal strings: stc and ic come straight from the invocation, bi is
        // basicIncTimeCost, and pc is the microsecond proxy time computed in report.
        map.put(KEY_STC, Long.toString(invocation.stackTimeCost));
        map.put(KEY_IC, Long.toString(invokeTimeCost));
        map.put(KEY_BI, Long.toString(basicIncTimeCost));
        map.put(KEY_PC, Long.toString(fullProxyTimeCost));
        // The "extra" entry appears only when extraInfo is set, serialised through JsonUtils.
        if (invocation.extraInfo != null) {
            map.put("extra", JsonUtils.toJson(invocation.extraInfo));
        }
        return map;
    }


    private static AopReporter.ReportCallback callback;
    public AopReporter() {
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
