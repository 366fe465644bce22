/*
 * A stateless Predicate that casts its argument to JSONObject and returns the static isNonNull
 * check of ConferenceInfoConsistencyProtectorSimple$3$1. One instance is shared by all callers.
 */
package taurus;

import java.util.function.Predicate;

import org.json.JSONObject;

import owt.conference.ConferenceInfoConsistencyProtectorSimple$3$1;

public final class NonNullPredicate implements Predicate<Object> {
    private static final NonNullPredicate INSTANCE = new NonNullPredicate();

    private NonNullPredicate() {
    }

    public static Predicate<Object> getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean test(final Object value) {
        return ConferenceInfoConsistencyProtectorSimple$3$1.isNonNull((JSONObject) value);
    }
}
