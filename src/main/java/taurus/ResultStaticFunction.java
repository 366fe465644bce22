/*
 * A shared, stateless Function that passes an InfoVersion to the protector's static
 * setErrorCallback and returns whatever it gives back.
 */
package taurus;

import java.util.function.Function;

import owt.conference.ConferenceInfoConsistencyProtector;

public final class ResultStaticFunction implements Function {

    private static final ResultStaticFunction INSTANCE = new ResultStaticFunction();

    private ResultStaticFunction() {
    }

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object infoVersion) {
        // Input that is not an InfoVersion fails the cast before the call.
        return ConferenceInfoConsistencyProtector.setErrorCallback((ConferenceInfoConsistencyProtector.InfoVersion) infoVersion);
    }
}
