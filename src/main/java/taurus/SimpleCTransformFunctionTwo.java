/*
 * Function answering with ConferenceInfoConsistencyProtectorSimple.identityCopy, the value side
 * of the server's id-keyed version map.
 */
package taurus;

import java.util.function.Function;

import owt.conference.ConferenceInfoConsistencyProtectorSimple;

public final class SimpleCTransformFunctionTwo implements Function {
    private static final SimpleCTransformFunctionTwo INSTANCE = new SimpleCTransformFunctionTwo();

    private SimpleCTransformFunctionTwo() {
    }

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object item) {
        return ConferenceInfoConsistencyProtectorSimple.identityCopy((ConferenceInfoConsistencyProtectorSimple.InfoVersion) item);
    }
}
