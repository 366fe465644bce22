/*
 * A shared, stateless Function that passes an InfoVersion to the protector's static toInfoVersion
 * and returns its result.
 */
package taurus;

import java.util.function.Function;

import owt.conference.ConferenceInfoConsistencyProtector;

public final class ResultFlagFunction implements Function {

    private static final ResultFlagFunction INSTANCE = new ResultFlagFunction();

    private ResultFlagFunction() {
    }

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object infoVersion) {
        // Input that is not an InfoVersion fails the cast before the call.
        return ConferenceInfoConsistencyProtector.toInfoVersion((ConferenceInfoConsistencyProtector.InfoVersion) infoVersion);
    }
}
