/*
 * Function2 that maps an InfoVersion of ConferenceInfoConsistencyProtectorSimple to its id, the
 * key of the id-keyed version maps.
 */
package taurus;

import owt.conference.ConferenceInfoConsistencyProtectorSimple;

public final class SimpleCValueFunction implements Function2 {
    private static final SimpleCValueFunction INSTANCE = new SimpleCValueFunction();

    private SimpleCValueFunction() {
    }

    public static Function2 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object item) {
        return ((ConferenceInfoConsistencyProtectorSimple.InfoVersion) item).getId();
    }
}
