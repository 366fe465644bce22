/*
 * A Consumer adapter that passes each JSONObject, with the bound protector, to the protector's
 * static cacheInfo.
 */
package taurus;

import java.util.function.Consumer;

import org.json.JSONObject;

import owt.conference.ConferenceInfoConsistencyProtector;

public final class JsonCollateConsumer implements Consumer {

    private final ConferenceInfoConsistencyProtector protector;

    private JsonCollateConsumer(ConferenceInfoConsistencyProtector protector) {
        this.protector = protector;
    }

    public static Consumer create(ConferenceInfoConsistencyProtector protector) {
        return new JsonCollateConsumer(protector);
    }

    @Override
    public void accept(Object json) {
        // Any input that is not a JSONObject fails the cast before the call.
        ConferenceInfoConsistencyProtector.cacheInfo(this.protector, (JSONObject) json);
    }
}
