/*
 * Function turning one {"id","ver"} entry of a server version list into an InfoVersion through
 * ConferenceInfoConsistencyProtectorSimple.toInfoVersion of the given protector.
 */
package taurus;

import java.util.function.Function;

import org.json.JSONObject;

import owt.conference.ConferenceInfoConsistencyProtectorSimple;

public final class ProtectorInfoFunction implements Function {
    private final ConferenceInfoConsistencyProtectorSimple protector;

    private ProtectorInfoFunction(ConferenceInfoConsistencyProtectorSimple protector) {
        this.protector = protector;
    }

    public static Function of(ConferenceInfoConsistencyProtectorSimple protector) {
        return new ProtectorInfoFunction(protector);
    }

    @Override
    public Object apply(Object item) {
        return ConferenceInfoConsistencyProtectorSimple.toInfoVersion(protector, (JSONObject) item);
    }
}
