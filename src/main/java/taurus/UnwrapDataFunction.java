/*
 * A Function that returns whatever the protector's static unwrapDataObject produces for the bound
 * protector and the given JSONObject.
 */
package taurus;

import java.util.function.Function;

import org.json.JSONObject;

import owt.conference.ConferenceInfoConsistencyProtector;

public final class UnwrapDataFunction implements Function {

    private final ConferenceInfoConsistencyProtector protector;

    private UnwrapDataFunction(ConferenceInfoConsistencyProtector protector) {
        this.protector = protector;
    }

    public static Function create(ConferenceInfoConsistencyProtector protector) {
        return new UnwrapDataFunction(protector);
    }

    @Override
    public Object apply(Object json) {
        // Any input that is not a JSONObject fails the cast before the call.
        return ConferenceInfoConsistencyProtector.unwrapDataObject(this.protector, (JSONObject) json);
    }
}
