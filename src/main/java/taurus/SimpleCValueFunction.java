/*
 * Function that maps an InfoVersion of ConferenceInfoConsistencyProtectorSimple to its id, the
 * key of the id-keyed version maps.
 */
package taurus;

import java.util.function.Function;

import owt.conference.ConferenceInfoConsistencyProtectorSimple;

public final class SimpleCValueFunction implements Function {
    private static final SimpleCValueFunction INSTANCE = new SimpleCValueFunction();

    private SimpleCValueFunction() {
    }

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object item) {
        return ((ConferenceInfoConsistencyProtectorSimple.InfoVersion) item).getId();
    }
}
