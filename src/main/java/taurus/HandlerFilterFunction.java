/*
 * Predicate keeping the non-null JSON infos of a "query-<type>" reply
 * (ConferenceInfoConsistencyProtectorSimple$3$1.isNotNull).
 */
package taurus;

import java.util.function.Predicate;

import org.json.JSONObject;

import owt.conference.ConferenceInfoConsistencyProtectorSimple$3$1;

public final class HandlerFilterFunction implements Predicate<Object> {
    private static final HandlerFilterFunction INSTANCE = new HandlerFilterFunction();

    private HandlerFilterFunction() {
    }

    public static Predicate<Object> getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean test(Object item) {
        return ConferenceInfoConsistencyProtectorSimple$3$1.isNotNull((JSONObject) item);
    }
}
