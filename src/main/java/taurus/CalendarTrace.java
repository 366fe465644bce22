/*
 * Wraps a TRACE artifact so calendar events are recorded under a per-user path built from openId,
 * the file separator and "calendar". recordTrace joins its pieces, opens a session with an empty
 * trace name, records the message and ends the session in finally even if recording fails.
 * logDebug joins its pieces the same way but writes to logcat only in debug running mode.
 */
package taurus;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.trace.Trace;
import com.alibaba.wukong.auth.AuthService;

import java.io.File;

public class CalendarTrace {
    static final boolean ENABLED = true;
    private static final String CALENDAR_TYPE = "calendar";

    private static TraceWrapper startDefaultTrace() {
        return startTrace("");
    }

    public static TraceWrapper startTrace(String traceName) {
        Trace trace = (Trace) Doraemon.getArtifact("TRACE");
        String openId = String.valueOf(AuthService.getInstance().getOpenId());
        // When the artifact is unavailable no trace is started, but a TraceWrapper around the null
        // trace is still returned.
        if (trace != null) {
            trace.startTrace(traceName, StringUtils2.concat(new String[]{openId, File.separator, CALENDAR_TYPE}));
        }
        return new TraceWrapper(trace);
    }

    public static void endTrace(TraceWrapper calendarTrace) {
        if (calendarTrace != null) {
            calendarTrace.endTrace();
        }
    }

    public static void recordTrace(String... traceInfos) {
        // Null or empty varargs do nothing, not even opening a session.
        if (traceInfos != null && traceInfos.length != 0) {
            DDStringBuilder stringBuilder = DDStringBuilderProxy.getDDStringBuilder();
            for (String traceInfo : traceInfos) {
                stringBuilder.append(traceInfo);
            }
            String message = stringBuilder.toString();
            TraceWrapper trace = null;
            try {
                trace = startDefaultTrace();
                // An empty joined message is not recorded, yet the session is still ended.
                if (trace != null && !TextUtils.isEmpty(message)) {
                    trace.logInfo(message);
                }
            } finally {
                endTrace(trace);
            }
        }
    }

    public static void logDebug(String... traceInfos) {
        if (traceInfos != null && traceInfos.length != 0) {
            DDStringBuilder stringBuilder = DDStringBuilderProxy.getDDStringBuilder();
            for (String traceInfo : traceInfos) {
                stringBuilder.append(traceInfo);
            }
            String message = stringBuilder.toString();
            if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                // Logged at error level under the fixed tag [CalendarTrace].
                Log.e("[CalendarTrace]", message);
            }
        }
    }
}
