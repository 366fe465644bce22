/*
 * A Callable that captures one JSONObject and, when called, returns the result of the protector's
 * static getData for it; it holds no protector.
 */
package taurus;

import java.util.concurrent.Callable;

import org.json.JSONObject;

import owt.conference.ConferenceInfoConsistencyProtector;

public final class JsonParseCallable implements Callable {

    private final JSONObject json;

    private JsonParseCallable(JSONObject json) {
        this.json = json;
    }

    public static Callable create(JSONObject json) {
        return new JsonParseCallable(json);
    }

    @Override
    public Object call() throws Exception {
        // Any exception from getData propagates out of call.
        return ConferenceInfoConsistencyProtector.getData(this.json);
    }
}
