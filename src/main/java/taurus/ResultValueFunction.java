/*
 * A shared, stateless Function that maps a protector InfoVersion to the value of its getInfoId.
 */
package taurus;

import java.util.function.Function;

import owt.conference.ConferenceInfoConsistencyProtector;

public final class ResultValueFunction implements Function {

    private static final ResultValueFunction INSTANCE = new ResultValueFunction();

    private ResultValueFunction() {
    }

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object infoVersion) {
        // Input that is not an InfoVersion throws ClassCastException.
        return ((ConferenceInfoConsistencyProtector.InfoVersion) infoVersion).getInfoId();
    }
}
