/*
 * A Consumer2 adapter that passes each incoming JSONObject, together with the bound protector, to
 * the protector's static forwardToNoopSync.
 */
package taurus;

import org.json.JSONObject;

import owt.conference.ConferenceInfoConsistencyProtector;

public final class JsonSyncConsumer implements Consumer2 {

    private final ConferenceInfoConsistencyProtector protector;

    private JsonSyncConsumer(ConferenceInfoConsistencyProtector protector) {
        this.protector = protector;
    }

    public static Consumer2 create(ConferenceInfoConsistencyProtector protector) {
        return new JsonSyncConsumer(protector);
    }

    @Override
    public void accept(Object json) {
        // Any input that is not a JSONObject fails the cast before the call.
        ConferenceInfoConsistencyProtector.forwardToNoopSync(this.protector, (JSONObject) json);
    }
}
