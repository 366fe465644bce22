/*
 * A Consumer that hands each received JSON info object to the static cacheInfoFor call for the
 * single protector fixed at creation.
 */
package taurus;

import java.util.function.Consumer;

import org.json.JSONObject;

import owt.conference.ConferenceInfoConsistencyProtectorSimple;

public final class ProtectorInfoConsumer implements Consumer {
    private final ConferenceInfoConsistencyProtectorSimple protector;

    private ProtectorInfoConsumer(
        final ConferenceInfoConsistencyProtectorSimple protector) {
        this.protector = protector;
    }

    public static Consumer create(
        final ConferenceInfoConsistencyProtectorSimple protector) {
        return new ProtectorInfoConsumer(protector);
    }

    @Override
    public void accept(final Object info) {
        // An argument that is not a JSONObject fails the cast with ClassCastException before the
        // protector is used.
        ConferenceInfoConsistencyProtectorSimple.cacheInfoFor(protector, (JSONObject) info);
    }
}
