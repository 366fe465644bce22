/*
 * Lets the static ConferenceInfoConsistencyProtectorSimple.parseInfoVersion call be run later as a
 * Callable, for example by an executor, with its result returned unchanged.
 */
package taurus;

import java.util.concurrent.Callable;

import org.json.JSONObject;

import owt.conference.ConferenceInfoConsistencyProtectorSimple;

public final class ProtectorInfoCallable implements Callable {
    private final ConferenceInfoConsistencyProtectorSimple protector;
    private final JSONObject info;

    private ProtectorInfoCallable(
        final ConferenceInfoConsistencyProtectorSimple protector,
        final JSONObject info) {
        this.protector = protector;
        this.info = info;
    }

    public static Callable create(
        final ConferenceInfoConsistencyProtectorSimple protector,
        final JSONObject info) {
        return new ProtectorInfoCallable(protector, info);
    }

    @Override
    public Object call() throws Exception {
        // Both fields are fixed at construction, so every call parses the same info object against
        // the same protector.
        return ConferenceInfoConsistencyProtectorSimple.parseInfoVersion(protector, info);
    }
}
