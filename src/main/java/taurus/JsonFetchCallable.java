/*
 * A Callable that defers reading an info version: it captures the protector and a JSONObject at
 * creation and passes both to the protector's static readInfoVersion only when call runs.
 */
package taurus;

import java.util.concurrent.Callable;

import org.json.JSONObject;

import owt.conference.ConferenceInfoConsistencyProtector;

public final class JsonFetchCallable implements Callable {

    private final ConferenceInfoConsistencyProtector protector;
    private final JSONObject json;

    private JsonFetchCallable(ConferenceInfoConsistencyProtector protector, JSONObject json) {
        this.protector = protector;
        this.json = json;
    }

    public static Callable create(ConferenceInfoConsistencyProtector protector, JSONObject json) {
        return new JsonFetchCallable(protector, json);
    }

    @Override
    public Object call() throws Exception {
        // Any exception from readInfoVersion propagates out of call, because call declares throws
        // Exception. Each call reads the same captured JSONObject again.
        return ConferenceInfoConsistencyProtector.readInfoVersion(this.protector, this.json);
    }
}
