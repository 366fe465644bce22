/*
 * A stateless Predicate2 that casts its argument to JSONObject and returns the static isNonNull
 * check of ConferenceInfoConsistencyProtectorSimple$3$1. One instance is shared by all callers.
 */
package taurus;

import org.json.JSONObject;

import owt.conference.ConferenceInfoConsistencyProtectorSimple$3$1;

public final class NonNullPredicate implements Predicate2 {
    private static final NonNullPredicate INSTANCE = new NonNullPredicate();

    private NonNullPredicate() {
    }

    public static Predicate2 getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean test(final Object value) {
        return ConferenceInfoConsistencyProtectorSimple$3$1.isNonNull((JSONObject) value);
    }
}
