/*
 * A Consumer adapter that passes each incoming JSONObject, together with the bound protector, to
 * the protector's static forwardToNoopSync.
 */
package taurus;

import java.util.function.Consumer;

import org.json.JSONObject;

import owt.conference.ConferenceInfoConsistencyProtector;

public final class JsonSyncConsumer implements Consumer {

    private final ConferenceInfoConsistencyProtector protector;

    private JsonSyncConsumer(ConferenceInfoConsistencyProtector protector) {
        this.protector = protector;
    }

    public static Consumer create(ConferenceInfoConsistencyProtector protector) {
        return new JsonSyncConsumer(protector);
    }

    @Override
    public void accept(Object json) {
        // Any input that is not a JSONObject fails the cast before the call.
        ConferenceInfoConsistencyProtector.forwardToNoopSync(this.protector, (JSONObject) json);
    }
}
