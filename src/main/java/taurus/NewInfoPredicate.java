/*
 * A Predicate over InfoVersion objects that delegates to the protector's static isNewInfo, using
 * a map bound at creation.
 */
package taurus;

import java.util.Map;
import java.util.function.Predicate;

import owt.conference.ConferenceInfoConsistencyProtector;

public final class NewInfoPredicate implements Predicate<Object> {

    private final Map map;

    private NewInfoPredicate(Map map) {
        this.map = map;
    }

    public static Predicate<Object> create(Map map) {
        return new NewInfoPredicate(map);
    }

    @Override
    public boolean test(Object infoVersion) {
        // The map is held by reference, so later changes to it affect later tests.
        return ConferenceInfoConsistencyProtector.isNewInfo(this.map, (ConferenceInfoConsistencyProtector.InfoVersion) infoVersion);
    }
}
