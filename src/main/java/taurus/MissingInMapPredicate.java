/*
 * A Predicate over InfoVersion objects that delegates to the protector's static isMissingInMap,
 * using a map bound at creation.
 */
package taurus;

import java.util.Map;
import java.util.function.Predicate;

import owt.conference.ConferenceInfoConsistencyProtector;

public final class MissingInMapPredicate implements Predicate<Object> {

    /**
     * The map is held by reference, so later changes to it affect later tests.
     */
    private final Map map;

    private MissingInMapPredicate(Map map) {
        this.map = map;
    }

    public static Predicate<Object> create(Map map) {
        return new MissingInMapPredicate(map);
    }

    @Override
    public boolean test(Object infoVersion) {
        return ConferenceInfoConsistencyProtector.isMissingInMap(this.map, (ConferenceInfoConsistencyProtector.InfoVersion) infoVersion);
    }
}
