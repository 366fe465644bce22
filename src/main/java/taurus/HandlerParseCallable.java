/*
 * Callable reading the "data" object of one reply entry
 * (ConferenceInfoConsistencyProtectorSimple$3$1.selectData), run through the protector's callUnchecked.
 */
package taurus;

import java.util.concurrent.Callable;

import org.json.JSONObject;

import owt.conference.ConferenceInfoConsistencyProtectorSimple$3$1;

public final class HandlerParseCallable implements Callable<JSONObject> {
    private final JSONObject object;

    private HandlerParseCallable(JSONObject object) {
        this.object = object;
    }

    public static Callable<JSONObject> create(JSONObject object) {
        return new HandlerParseCallable(object);
    }

    @Override
    public JSONObject call() throws Exception {
        return ConferenceInfoConsistencyProtectorSimple$3$1.selectData(object);
    }
}
