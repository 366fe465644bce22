/*
 * A Function that returns the result of the protector's static parseInfoVersion for the bound
 * protector and the given JSONObject.
 */
package taurus;

import java.util.function.Function;

import org.json.JSONObject;

import owt.conference.ConferenceInfoConsistencyProtector;

public final class ParseInfoVersionFunction implements Function {

    private final ConferenceInfoConsistencyProtector protector;

    private ParseInfoVersionFunction(ConferenceInfoConsistencyProtector protector) {
        this.protector = protector;
    }

    public static Function create(ConferenceInfoConsistencyProtector protector) {
        return new ParseInfoVersionFunction(protector);
    }

    @Override
    public Object apply(Object json) {
        // Any input that is not a JSONObject fails the cast before the call.
        return ConferenceInfoConsistencyProtector.parseInfoVersion(this.protector, (JSONObject) json);
    }
}
