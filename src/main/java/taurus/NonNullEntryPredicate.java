/*
 * A stateless Predicate that casts its argument to JSONObject and delegates to the static
 * isNonNullEntry check of ConferenceInfoConsistencyProtectorSimple$3$1. One shared instance serves
 * all callers.
 */
package taurus;

import java.util.function.Predicate;

import org.json.JSONObject;

import owt.conference.ConferenceInfoConsistencyProtectorSimple$3$1;

public final class NonNullEntryPredicate implements Predicate<Object> {
    private static final NonNullEntryPredicate INSTANCE = new NonNullEntryPredicate();

    private NonNullEntryPredicate() {
    }

    public static Predicate<Object> getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean test(final Object entry) {
        return ConferenceInfoConsistencyProtectorSimple$3$1.isNonNullEntry((JSONObject) entry);
    }
}
