/*
 * Handles the detail response for a queryChangedInfo request made through its owner. It fails the
 * owner's callback if the response's total_ver differs from the total version that the earlier
 * version query returned, because then the details could belong to a different state. Otherwise it
 * maps each element of the array for the owner's type through checkNested, keeps the results that
 * NestedJsonPredicate accepts, and passes them as a list to the callback.
 */
package owt.conference;

import java.text.MessageFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import owt.base.ActionCallbackUtil;
import owt.base.OwtError;

import taurus.Collectors;
import taurus.HolderJsonFunction;
import taurus.JsonArrayIterable;
import taurus.NestedJsonCallable;
import taurus.NestedJsonPredicate;
import taurus.Stream3;

public class ConferenceInfoConsistencyProtectorAsync$7$1 implements Runnable {
    final ConferenceInfoConsistencyProtectorAsync$7 owner;
    final JSONObject response;
    ConferenceInfoConsistencyProtectorAsync$7$1(ConferenceInfoConsistencyProtectorAsync$7 owner, JSONObject response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public void run() {

        JSONArray data = response.optJSONArray(this.owner.type.toString());
        long ver = response.optLong("total_ver");
        // For example, expecting 12 and receiving 13 fails. A missing total_ver reads as 0 and
        // also fails unless 0 was expected.
        if (ver != this.owner.version) {
            ActionCallbackUtil.onFail(this.owner.callback, new OwtError(MessageFormat.format("total_ver is changed during refresh {0}.{1} info, expect:{2}, but:{3}", this.owner.type,
                    this.owner.category, this.owner.version, ver)));
        } else {
            ActionCallbackUtil.onSuccess(this.owner.callback, (List) Stream3.of(new JsonArrayIterable(data, JSONObject.class), false)
                    .map(HolderJsonFunction.of(this))
                    .filter(NestedJsonPredicate.getInstance())
                    .collect(Collectors.toList()));
        }
    }

    /**
     * Runs NestedJsonCallable through the protector's callOrThrow, so a checked exception becomes
     * a RuntimeException.
     */
    public static JSONObject checkNested(ConferenceInfoConsistencyProtectorAsync$7$1 task, JSONObject json) {
        return ((JSONObject) ConferenceInfoConsistencyProtectorAsync.invokeCallOrThrow(task.owner.protector, NestedJsonCallable.of(json)));
    }

    public static JSONObject extractData(JSONObject json) throws Exception {
        // org.json optJSONObject returns null when "data" is missing or not an object. isNotNull
        // below tests for exactly that null.
        return json.optJSONObject("data");
    }

    public static boolean isNotNull(JSONObject json) {
        return json != null;
    }
}
