/*
 * A shared, stateless Function that maps a protector InfoVersion to the value of its getInfoId.
 */
package taurus;

import java.util.function.Function;

import owt.conference.ConferenceInfoConsistencyProtector;

public final class ResultValueReader implements Function {

    private static final ResultValueReader INSTANCE = new ResultValueReader();

    private ResultValueReader() {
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
