/*
 * Processes the reply to a "query-<type>" fetch on behalf of the query callback it holds. The
 * reply's total_ver must equal the version the diff was computed against, otherwise the fetch
 * fails. When it matches, the item array is turned into a list of JSON infos and passed to the
 * callback. A session config flag chooses which of two parse chains builds that list.
 */
package owt.conference;

import java.text.MessageFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import owt.base.ActionCallbackUtil;
import owt.base.OwtError;
import owt.base.OwtSessionConfig;

import taurus.HandlerNonNullFilter;
import taurus.HandlerParseFunction;
import taurus.HandlerSelectFunction;
import taurus.HandlerConvertFunction;
import taurus.HandlerFilterFunction;
import taurus.HandlerParseCallable;
import taurus.HandlerDescribeCallable;
import taurus.JsonArrayIterable;
import taurus.Collectors;
import taurus.Stream3;

/**
 * Holds the callback whose infoType, version, label and outer instance it reads when run.
 */
public class ConferenceInfoConsistencyProtectorSimple$3$1 implements Runnable {
    final ConferenceInfoConsistencyProtectorSimple$3 queryCallback;
    final JSONObject result;

    ConferenceInfoConsistencyProtectorSimple$3$1(ConferenceInfoConsistencyProtectorSimple$3 queryCallback, JSONObject jSONObject) {
        this.queryCallback = queryCallback;
        this.result = jSONObject;
    }

    @Override
    public void run() {
        List infoList;
        // optJSONArray and optLong give null and 0 when the keys are missing.
        JSONArray data = this.result.optJSONArray(this.queryCallback.infoType.toString());
        long extractedTotalVer = this.result.optLong("total_ver");
        // Example: the diff was computed at total version 42 but this reply says 43, so another
        // change happened between the two queries; the fetched infos are discarded and the refresh
        // fails.
        if (extractedTotalVer != this.queryCallback.version) {
            ActionCallbackUtil.onFail(this.queryCallback.callback, new OwtError(MessageFormat.format("total_ver is changed during refresh {0}.{1} info, expect:{2}, but:{3}", new Object[]{this.queryCallback.infoType, this.queryCallback.label, Long.valueOf(this.queryCallback.version), Long.valueOf(extractedTotalVer)})));
        } else if (this.queryCallback.outer.sessionConfig.getProperty(OwtSessionConfig.GrayKey.FIX_JSON_SPLITER)) {
            // Entries pass a non-null check, are parsed through the outer instance's
            // callUnchecked, and are then filtered again before collection.
            infoList = (List) Stream3.of(new JsonArrayIterable(data, JSONObject.class), false)
                    .filter(HandlerNonNullFilter.getInstance())
                    .map(HandlerParseFunction.create(this))
                    .filter(HandlerSelectFunction.getInstance())
                    .collect(Collectors.toList());
            ActionCallbackUtil.onSuccess(this.queryCallback.callback, infoList);
        } else {
            infoList = (List) Stream3.of(new JsonArrayIterable(data, JSONObject.class), false)
                    .map(HandlerConvertFunction.create(this))
                    .filter(HandlerFilterFunction.getInstance())
                    .collect(Collectors.toList());
            ActionCallbackUtil.onSuccess(this.queryCallback.callback, infoList);
        }
    }

    /**
     * Runs HandlerDescribeCallable through the outer instance so any checked exception surfaces
     * unchecked.
     */
    public static JSONObject describeData(ConferenceInfoConsistencyProtectorSimple$3$1 task, JSONObject object) {
        return (JSONObject) ConferenceInfoConsistencyProtectorSimple.callUncheckedFor(task.queryCallback.outer, HandlerDescribeCallable.create(object));
    }

    /**
     * optJSONObject gives null when "data" is missing or not an object, which the null filters
     * then drop.
     */
    public static JSONObject extractData(JSONObject object) throws Exception {
        return object.optJSONObject("data");
    }

    public static JSONObject parseData(ConferenceInfoConsistencyProtectorSimple$3$1 task, JSONObject object) {
        return (JSONObject) ConferenceInfoConsistencyProtectorSimple.callUncheckedFor(task.queryCallback.outer, HandlerParseCallable.create(object));
    }

    public static JSONObject selectData(JSONObject object) throws Exception {
        return object.optJSONObject("data");
    }

    /**
     * The three null checks are identical and serve as stream filters.
     */
    public static boolean isNotNull(JSONObject object) {
        return object != null;
    }

    public static boolean isPresent(JSONObject object) {
        return object != null;
    }

    public static boolean isNonNull(JSONObject object) {
        return object != null;
    }
}
