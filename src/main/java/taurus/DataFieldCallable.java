/*
 * A Callable that defers the static getDataField lookup on one fixed JSON object, so an executor
 * can run it later and get the lookup result back.
 */
package taurus;

import java.util.concurrent.Callable;

import org.json.JSONObject;

import owt.conference.ConferenceInfoConsistencyProtectorSimple$3$1;

public final class DataFieldCallable implements Callable {
    private final JSONObject json;

    private DataFieldCallable(final JSONObject json)
    {
        this.json = json;
    }

    public static Callable create(final JSONObject json) {
        return new DataFieldCallable(json);
    }

    @Override
    public Object call() throws Exception {
        // Any exception thrown by getDataField passes straight out of call to whoever runs the
        // Callable.
        return ConferenceInfoConsistencyProtectorSimple$3$1.getDataField(json);
    }
}
