/*
 * A Consumer adapter that passes each JSONObject, with the bound protector, to the protector's
 * static forwardToNoopEvent.
 */
package taurus;

import java.util.function.Consumer;

import org.json.JSONObject;

import owt.conference.ConferenceInfoConsistencyProtector;

public final class JsonUpdateConsumer implements Consumer {

    private final ConferenceInfoConsistencyProtector protector;

    private JsonUpdateConsumer(ConferenceInfoConsistencyProtector protector) {
        this.protector = protector;
    }

    public static Consumer create(ConferenceInfoConsistencyProtector protector) {
        return new JsonUpdateConsumer(protector);
    }

    @Override
    public void accept(Object json) {
        // Any input that is not a JSONObject fails the cast before the call.
        ConferenceInfoConsistencyProtector.forwardToNoopEvent(this.protector, (JSONObject) json);
    }
}
