/*
 * A Consumer adapter that passes each incoming JSONObject, with the bound protector, to the
 * protector's static forwardToNoopForce.
 */
package taurus;

import java.util.function.Consumer;

import org.json.JSONObject;

import owt.conference.ConferenceInfoConsistencyProtector;

public final class JsonSimulcastConsumer implements Consumer {

    private final ConferenceInfoConsistencyProtector protector;

    private JsonSimulcastConsumer(ConferenceInfoConsistencyProtector protector) {
        this.protector = protector;
    }

    public static Consumer create(ConferenceInfoConsistencyProtector protector) {
        return new JsonSimulcastConsumer(protector);
    }

    @Override
    public void accept(Object json) {
        // Any input that is not a JSONObject fails the cast before the protector is reached.
        ConferenceInfoConsistencyProtector.forwardToNoopForce(this.protector, (JSONObject) json);
    }
}
