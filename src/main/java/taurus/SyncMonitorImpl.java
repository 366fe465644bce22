/*
 * Routes sync SDK monitoring events to AppMonitor. Value events become counters, code events alarm
 * failures, map events alarm successes, list events register a measure and dimension set, and
 * metric events stats. Args maps are sent as JSON with an added isBackground flag. Outcomes on the
 * sync module's receive-stream point, or on the TL2 point in any module, are also posted under
 * sync_v2_total_rate, so that point sees both failures and successes.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.selrovel.protocol.android.Foreground;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SyncMonitorImpl implements EventTracker2 {

    public static final String TAG = "SyncMonitorImpl";

    public static final String MODULE = "sync";

    public static final String RECV_STREAM_POINT = "syncRecvStream";
    public static final String TL2_STREAM_POINT = "syncTL2Stream";
    public static final String TOTAL_RATE_POINT = "sync_v2_total_rate";

    public SyncMonitorImpl() {
    }

    private String buildArgsJson(final Map<String, String> args) {
        // Null args give an empty string without the background flag. A JSON error also gives an
        // empty string.
        if (args == null) return "";
        try {
            JSONObject object = new JSONObject(args);
            object.put("isBackground", Foreground.get().isBackground());
            return object.toString();
        } catch (Exception e) {
            TraceUploader.logSyncV2(TAG, "get args error: ", e.getMessage());
        }

        return "";
    }

    private DimensionValueSet toDimensionSet(final Map<String, String> dimension) {
        // A null map becomes an empty dimension set instead of null; toMeasureSet does the same
        // for measures.
        if (dimension != null) {
            return DimensionValueSet.fromStringMap(dimension);
        }

        return DimensionValueSet.create();
    }

    private MeasureValueSet toMeasureSet(final Map<String, Double> metric) {
        if (metric != null) {
            return MeasureValueSet.create(metric);
        }

        return MeasureValueSet.create();
    }

    @Override
    public void logValueEvent(String module, String point, double value, HashMap<String, String> args) {
        // Events whose args carry the code "400000003" are dropped before reaching the counter.
        if (args != null && TextUtils.equals(args.get("code"), "400000003")) return;

        AppMonitor.Counter.commit(module, point, buildArgsJson(args), value);
    }

    @Override
    public void logCodeEvent(String module, String point, int code, String reason, HashMap<String, String> args) {
        String argsJson = buildArgsJson(args);
        AppMonitor.Alarm.commitFail(module, point, argsJson, String.valueOf(code), reason);

        // The receive check needs module "sync", while the TL2 check ignores the module. The
        // second alarm keeps the module passed in, so (sync, syncRecvStream) is posted twice.
        if ((TextUtils.equals(module, MODULE) && TextUtils.equals(point, RECV_STREAM_POINT)) || TextUtils.equals(point, TL2_STREAM_POINT)) {
            AppMonitor.Alarm.commitFail(module, TOTAL_RATE_POINT, argsJson, String.valueOf(code), reason);
        }
    }

    @Override
    public void logListEvent(String module, String point, ArrayList<String> metrics, ArrayList<String> dimensions) {
        AppMonitor.register(module, point, MeasureSet.create(metrics), DimensionSet.create(dimensions));
    }

    @Override
    public void logMapEvent(String module, String point, HashMap<String, String> args) {
        String argsJson = buildArgsJson(args);
        AppMonitor.Alarm.commitSuccess(module, point, argsJson);
        // Same rule as for failures, so the total-rate point gets a success for each matching
        // event.
        if ((TextUtils.equals(module, MODULE) && TextUtils.equals(point, RECV_STREAM_POINT)) || TextUtils.equals(point, TL2_STREAM_POINT)) {
            AppMonitor.Alarm.commitSuccess(module, TOTAL_RATE_POINT, argsJson);
        }
    }

    @Override
    public void logMetricEvent(String module, String point, HashMap<String, String> args, HashMap<String, Double> value) {
        AppMonitor.Stat.commit(module, point, toDimensionSet(args), toMeasureSet(value));
    }
}
