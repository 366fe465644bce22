/*
 * Routes all reports through one static, replaceable StatsSink. Every call does nothing while no
 * sink is set, and the last setSink() wins for all callers. The convenience methods shape their
 * arguments and forward them: reportError() turns an error into a code with a null scope, and
 * reportEntryWithText() wraps its text as a single-message CallResult.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.McsError;
import com.alibaba.android.mozisdk.statistic.Event;

import java.util.Map;

import owt.base.utils.SdkStatsList;

public class StatsReporter {
    private static StatsSink sink;

    public static void setSink(StatsSink sink) {
        StatsReporter.sink = sink;
    }

    public static void reportWithMap(String event, String msg, Map<String, String> attr) {
        if (sink != null) {
            sink.report(event, msg, attr);
        }
    }

    public static void reportWithText(String event, String msg, String text) {
        if (sink != null) {
            sink.report(event, msg, text);
        }
    }

    public static void reportPair(String key, String val) {
        if (sink != null) {
            sink.report(key, val);
        }
    }

    public static void reportEvent(Event evt) {
        if (sink != null) {
            sink.report(evt);
        }
    }

    /**
     * A null error is ignored.
     */
    public static void reportError(McsError error) {
        if (error != null) {
            reportCode(error.code(), error.message());
        }
    }

    public static void reportCode(int code, String s) {
        StatsReporter.reportCodeWithScope(null, code, s);
    }

    public static void reportCodeWithScope(String scope, int code, String s) {
        if (sink != null) {
            sink.report(scope, code, s);
        }
    }

    /**
     * Builds a ReportEntry named msg, with a null group and category; no sink is needed until the
     * entry is reported.
     */
    public static ReportEntry createEvent(String msg) {
        return createEventWithCategory((String) null, msg);
    }

    public static ReportEntry createEventWithCategory(String event, String msg) {
        return new ReportEntry(null, msg, event);
    }

    public static void reportEntry(ReportEntry entry) {
        if (sink != null) {
            sink.report(entry);
        }
    }

    public static void reportEntryWithText(ReportEntry entry, String text) {
        reportEntryWithList(entry, CallResult.ofMessages(new String[]{text}));
    }

    public static void reportEntryWithList(ReportEntry entry, CallResult results) {
        if (sink != null) {
            sink.report(entry, results);
        }
    }

    public static void reportSdkStats(SdkStatsList stats) {
        if (sink != null) {
            sink.reportSdkStats(stats);
        }
    }

    public interface StatsSink {

        void report(Event event);

        void report(String s, int code, String s1);

        void report(String key, String val);

        void report(String event, String msg, String text);

        void report(String event, String msg, Map<String, String> attr);

        void reportSdkStats(SdkStatsList stats);

        void report(ReportEntry reportEntry);

        void report(ReportEntry reportEntry, CallResult results);
    }
}
