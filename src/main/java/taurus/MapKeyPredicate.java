/*
 * A Predicate over InfoVersion objects that delegates to the protector's static hasInfoId, using
 * a map bound at creation.
 */
package taurus;

import java.util.Map;
import java.util.function.Predicate;

import owt.conference.ConferenceInfoConsistencyProtector;

public final class MapKeyPredicate implements Predicate<Object> {

    private final Map map;

    private MapKeyPredicate(Map map) {
        this.map = map;
    }

    public static Predicate<Object> create(Map map) {
        return new MapKeyPredicate(map);
    }

    @Override
    public boolean test(Object infoVersion) {
        // The map is held by reference, so later changes to it affect later tests.
        return ConferenceInfoConsistencyProtector.hasInfoId(this.map, (ConferenceInfoConsistencyProtector.InfoVersion) infoVersion);
    }
}
