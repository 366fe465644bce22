/*
 * A Consumer adapter that passes each JSONObject, with the bound protector, to the protector's
 * static cacheParticipantInfo.
 */
package taurus;

import java.util.function.Consumer;

import org.json.JSONObject;

import owt.conference.ConferenceInfoConsistencyProtector;

public final class JsonNotifyConsumer implements Consumer {

    private final ConferenceInfoConsistencyProtector protector;

    private JsonNotifyConsumer(ConferenceInfoConsistencyProtector protector) {
        this.protector = protector;
    }

    public static Consumer create(ConferenceInfoConsistencyProtector protector) {
        return new JsonNotifyConsumer(protector);
    }

    @Override
    public void accept(Object json) {
        // Any input that is not a JSONObject fails the cast before the call.
        ConferenceInfoConsistencyProtector.cacheParticipantInfo(this.protector, (JSONObject) json);
    }
}
