/*
 * A stateless Predicate that casts each record to JSONObject and delegates to the static
 * isNonNullItem check of ConferenceInfoConsistencyProtectorSimple$3$1. A single instance is
 * shared.
 */
package taurus;

import java.util.function.Predicate;

import org.json.JSONObject;

import owt.conference.ConferenceInfoConsistencyProtectorSimple$3$1;

public final class NonNullItemPredicate implements Predicate<Object> {
    private static final NonNullItemPredicate INSTANCE = new NonNullItemPredicate();

    private NonNullItemPredicate() {
    }

    public static Predicate<Object> getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean test(final Object record) {
        return ConferenceInfoConsistencyProtectorSimple$3$1.isNonNullItem(
            (JSONObject) record);
    }
}
