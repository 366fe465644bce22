/*
 * Function2 answering with ConferenceInfoConsistencyProtectorSimple.identityCopy, the value side
 * of the server's id-keyed version map.
 */
package taurus;

import owt.conference.ConferenceInfoConsistencyProtectorSimple;

public final class SimpleCTransformFunctionTwo implements Function2 {
    private static final SimpleCTransformFunctionTwo INSTANCE = new SimpleCTransformFunctionTwo();

    private SimpleCTransformFunctionTwo() {
    }

    public static Function2 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object item) {
        return ConferenceInfoConsistencyProtectorSimple.identityCopy((ConferenceInfoConsistencyProtectorSimple.InfoVersion) item);
    }
}
