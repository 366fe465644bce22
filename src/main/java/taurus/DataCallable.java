/*
 * A Callable that defers the static getData lookup on one JSON object fixed at creation, and
 * returns the lookup result when run, for example by an executor.
 */
package taurus;

import java.util.concurrent.Callable;

import org.json.JSONObject;

import owt.conference.ConferenceInfoConsistencyProtectorSimple$3$1;

public final class DataCallable implements Callable {
    private final JSONObject json;

    private DataCallable(final JSONObject json) {
        this.json = json;
    }

    public static Callable create(final JSONObject json) {
        return new DataCallable(json);
    }

    @Override
    public Object call() throws Exception {
        // Any exception from getData passes straight out of call unchanged.
        return ConferenceInfoConsistencyProtectorSimple$3$1.getData(this.json);
    }
}
