/*
 * A Predicate over InfoVersion objects that delegates to the protector's static isVersionChanged,
 * using a map bound at creation.
 */
package taurus;

import java.util.Map;
import java.util.function.Predicate;

import owt.conference.ConferenceInfoConsistencyProtector;

public final class MapValuePredicate implements Predicate<Object> {

    private final Map map;

    private MapValuePredicate(Map map) {
        this.map = map;
    }

    public static Predicate<Object> create(Map map) {
        return new MapValuePredicate(map);
    }

    @Override
    public boolean test(Object infoVersion) {
        // The map is held by reference, so later changes to it affect later tests.
        return ConferenceInfoConsistencyProtector.isVersionChanged(this.map, (ConferenceInfoConsistencyProtector.InfoVersion) infoVersion);
    }
}
