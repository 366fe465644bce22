/*
 * A shared, stateless Function2 that maps a protector InfoVersion to the value of its getInfoId.
 */
package taurus;

import owt.conference.ConferenceInfoConsistencyProtector;

public final class ResultValueFunction implements Function2 {

    private static final ResultValueFunction INSTANCE = new ResultValueFunction();

    private ResultValueFunction() {
    }

    public static Function2 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object infoVersion) {
        // Input that is not an InfoVersion throws ClassCastException.
        return ((ConferenceInfoConsistencyProtector.InfoVersion) infoVersion).getInfoId();
    }
}
