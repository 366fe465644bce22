/*
 * Callable reading the "data" object of one reply entry
 * (ConferenceInfoConsistencyProtectorSimple$3$1.extractData), run through the protector's callUnchecked.
 */
package taurus;

import java.util.concurrent.Callable;

import org.json.JSONObject;

import owt.conference.ConferenceInfoConsistencyProtectorSimple$3$1;

public final class HandlerDescribeCallable implements Callable<JSONObject> {
    private final JSONObject object;

    private HandlerDescribeCallable(JSONObject object) {
        this.object = object;
    }

    public static Callable<JSONObject> create(JSONObject object) {
        return new HandlerDescribeCallable(object);
    }

    @Override
    public JSONObject call() throws Exception {
        return ConferenceInfoConsistencyProtectorSimple$3$1.extractData(object);
    }
}
