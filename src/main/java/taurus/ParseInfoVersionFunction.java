/*
 * A Function2 that returns the result of the protector's static parseInfoVersion for the bound
 * protector and the given JSONObject.
 */
package taurus;

import org.json.JSONObject;

import owt.conference.ConferenceInfoConsistencyProtector;

public final class ParseInfoVersionFunction implements Function2 {

    private final ConferenceInfoConsistencyProtector protector;

    private ParseInfoVersionFunction(ConferenceInfoConsistencyProtector protector) {
        this.protector = protector;
    }

    public static Function2 create(ConferenceInfoConsistencyProtector protector) {
        return new ParseInfoVersionFunction(protector);
    }

    @Override
    public Object apply(Object json) {
        // Any input that is not a JSONObject fails the cast before the call.
        return ConferenceInfoConsistencyProtector.parseInfoVersion(this.protector, (JSONObject) json);
    }
}
